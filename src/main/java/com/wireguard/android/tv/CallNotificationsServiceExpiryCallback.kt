/*
 * Supplies a shared no-argument callback whose invoke returns without any effect.
 */
package com.wireguard.android.tv

internal object CallNotificationsServiceExpiryCallback : () -> Unit {
    override fun invoke() {

    }
}
