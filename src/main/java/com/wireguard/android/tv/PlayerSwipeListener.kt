/*
 * Turns swipes on the player into activity actions. Horizontal swipes animate the player view,
 * highlight an arrow icon and switch channel. Vertical swipes show or hide the selection
 * fragment's view, and nothing happens if that fragment has no view yet.
 */
package com.wireguard.android.tv

import android.view.View
import android.view.animation.Animation
import com.wireguard.android.tv.utils.OnSwipeTouchListener

class PlayerSwipeListener(
    private val activity: PlayerMobileActivity,
    private val slideInLeft: Animation,
    private val slideInRight: Animation
) :
    OnSwipeTouchListener(activity) {
    override fun onSwipeRight() {

        activity.bindingRoot.playerView.startAnimation(slideInLeft)
        activity.setBlingIcon(activity.bindingRoot.imgVBackward)
        // A right swipe pairs the slide-in-left animation and the backward icon with
        // switchChannel(1). A left swipe uses the mirror pair with 0.
        activity.switchChannel(1)
    }

    override fun onSwipeLeft() {
        activity.bindingRoot.playerView.startAnimation(slideInRight)
        activity.setBlingIcon(activity.bindingRoot.imgVForward)
        activity.switchChannel(0)
    }

    override fun onSwipeUp() {
        val selectionFragmentView = activity.selectionFragment.view

        if (selectionFragmentView != null && selectionFragmentView.visibility != View.VISIBLE) {
            activity.selectionFragment.view?.visibility = View.VISIBLE
        }
    }

    override fun onSwipeDown() {
        // GONE, unlike INVISIBLE, also frees the layout space the view took.
        activity.selectionFragment.view?.visibility = View.GONE
    }
}
