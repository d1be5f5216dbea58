package com.wireguard.android.tv.utils

import android.os.Handler
import android.os.Looper

/**
 * Counts down once a second on the main looper: onCountDown gets the seconds left, and onFinish
 * runs when it reaches 0. stop() cancels what is pending.
 */
class AsyncSleep {
    private val handler = Handler(Looper.getMainLooper())
    private var task: Task? = null

    interface Task {
        fun onCountDown(count: Int) {}
        fun onFinish() {}
    }

    fun task(task: Task): AsyncSleep {
        this.task = task
        return this
    }

    fun start(seconds: Int) {
        var count = seconds
        handler.postDelayed(object : Runnable {
            override fun run() {
                count--
                task?.onCountDown(count)
                if (count <= 0) task?.onFinish() else handler.postDelayed(this, 1000)
            }
        }, 1000)
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
    }
}
