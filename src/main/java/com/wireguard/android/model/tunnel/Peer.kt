/*
 * Serializable peer settings; all three strings lack defaults, so decoding requires each.
 */
package com.wireguard.android.model.tunnel

@kotlinx.serialization.Serializable
data class Peer(
    val allow_ips: String,
    val endpoint: String,
    val public_key: String
)
