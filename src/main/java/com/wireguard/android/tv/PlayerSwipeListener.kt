package com.wireguard.android.tv

import android.view.View
import android.view.animation.Animation
import com.wireguard.android.tv.utils.OnSwipeTouchListener

class PlayerSwipeListener(
    private val self: PlayerMobileActivity,
    private val slideInLeft: Animation,
    private val slideInRight: Animation
) :
    OnSwipeTouchListener(self) {
    /**
     * Right swipe plays slideInLeft and passes 1; left swipe mirrors this with slideInRight and 0.
     */
    override fun onSwipeRight() {

        self.bindingRoot.playerView.startAnimation(slideInLeft)
        self.setBlingIcon(self.bindingRoot.imgVBackward)
        self.switchChannel(1)
    }

    override fun onSwipeLeft() {
        self.bindingRoot.playerView.startAnimation(slideInRight)
        self.setBlingIcon(self.bindingRoot.imgVForward)
        self.switchChannel(0)
    }

    override fun onSwipeUp() {
        // Shows the selection view only if it exists and is not already visible.
        val selectionFragmentView = self.selectionFragment.view

        if (selectionFragmentView != null && selectionFragmentView.visibility != View.VISIBLE) {
            self.selectionFragment.view?.visibility = View.VISIBLE
        }
    }

    override fun onSwipeDown() {
        // Hides with GONE rather than INVISIBLE; nothing happens if the view is null.
        self.selectionFragment.view?.visibility = View.GONE
    }
}
