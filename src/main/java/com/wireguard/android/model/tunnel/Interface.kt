/*
 * Serializable interface settings; no field has a default, so each must be present when decoding.
 */
package com.wireguard.android.model.tunnel

@kotlinx.serialization.Serializable
data class Interface(
    val address: String,
    val listen_port: Int,
    val mtu: Int,
    val private_key: String,
    val public_key: String
)
