/*
 * Supplies a shared no-argument callback whose invoke returns without any effect.
 */
package com.wireguard.android.tv

internal object CallNotificationsAccountCreateCallback : () -> Unit {
    override fun invoke() {

    }
}
