/*
 * Holds the shared interval value for the single-device login check.
 */
package com.wireguard.android.util

object AKConstants {

    const val SINGLE_DEVICE_LOGIN_CHECK_INTERVAL: Long = 60000

}
