/*
 * Holds a notification whose id, type and message are each nullable and default to null.
 */
package com.wireguard.android.model.appversion

data class NotificationItem(
    val id: Int? = null,
    val type: String? = null,
    val message: String? = null
)
