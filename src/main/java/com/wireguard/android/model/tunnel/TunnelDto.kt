/*
 * Serializable tunnel nesting one Interface and a Peer list; backticks let the keyword interface
 * name a property.
 */
package com.wireguard.android.model.tunnel

@kotlinx.serialization.Serializable
data class TunnelDto(
    val `interface`: Interface,
    val name: String,
    val peers: List<Peer>,
    val video_server: String
)
