/*
 * Turns the touches on a view into four swipe callbacks. onTouch feeds each event to a
 * GestureDetector, and its onFling picks the dominant axis and calls one onSwipe method.
 * Subclasses override those; by default they do nothing.
 */
package com.wireguard.android.tv.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * A fling longer than 100 px and faster than 100 px/s along its main axis is a swipe.
 */
open class OnSwipeTouchListener(context: Context) : View.OnTouchListener {
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event makes onTouch return true, so the view keeps receiving the move
        // and up events a fling needs.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            // For example, dx = −150 and dy = 40 counts as horizontal, so it calls onSwipeLeft if
            // velocityX is at least 100.
            if (abs(dx) > abs(dy)) {
                if (abs(dx) < 100 || abs(velocityX) < 100) return false
                if (dx > 0) onSwipeRight() else onSwipeLeft()
            } else {
                if (abs(dy) < 100 || abs(velocityY) < 100) return false
                if (dy > 0) onSwipeDown() else onSwipeUp()
            }
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    open fun onSwipeLeft() {}

    open fun onSwipeRight() {}

    open fun onSwipeUp() {}

    open fun onSwipeDown() {}
}
