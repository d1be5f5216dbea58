/*
 * Marks the activity as logged in elsewhere, then runs its exit path toward login.
 */
package com.wireguard.android.tv

internal class AnotherDeviceLogoutAction(private val activity: PlayerTvActivity) : () -> Unit {
    override fun invoke() {
        activity.isAnotherDeviceLoggedIn = true
        activity.self_handleOnBackPressed()
    }
}
