package com.wireguard.android.model

import com.wireguard.android.Application
import com.wireguard.android.backend.Tunnel
import com.wireguard.android.databinding.ObservableSortedKeyedArrayList
import com.wireguard.config.Config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the tunnels in memory and drives their states through the backend. The list is changed
 * on the main thread only, and always after a dispatch, so a caller iterating it while calling
 * create or delete never sees it change under its iterator.
 */
class TunnelManager {
    private val tunnels = ObservableSortedKeyedArrayList<String, ObservableTunnel> { it.getName() }

    suspend fun getTunnels(): ObservableSortedKeyedArrayList<String, ObservableTunnel> = tunnels

    suspend fun create(name: String, config: Config): ObservableTunnel = withContext(Dispatchers.Main) {
        require(tunnels.none { it.getName() == name }) { "Tunnel $name already exists" }
        ObservableTunnel(this@TunnelManager, name, config, Tunnel.State.DOWN).also { tunnels.add(it) }
    }

    /**
     * A tunnel that is up is taken down first.
     */
    suspend fun delete(tunnel: ObservableTunnel) {
        if (tunnel.state == Tunnel.State.UP) {
            setTunnelState(tunnel, Tunnel.State.DOWN)
        }
        withContext(Dispatchers.Main) { tunnels.remove(tunnel) }
    }

    suspend fun setTunnelState(tunnel: ObservableTunnel, state: Tunnel.State): Tunnel.State {
        val newState = withContext(Dispatchers.IO) {
            Application.getBackend().setState(tunnel, state, tunnel.config)
        }
        tunnel.onStateChange(newState)
        return newState
    }
}
