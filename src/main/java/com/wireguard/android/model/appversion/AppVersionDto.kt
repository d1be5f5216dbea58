/*
 * Holds an app version record; every field is nullable and defaults to null, so any may be
 * omitted.
 */
package com.wireguard.android.model.appversion

data class AppVersionDto(
    val created_at: String? = null,
    val file: String? = null,
    val id: Int? = null,
    val version: String? = null
)
