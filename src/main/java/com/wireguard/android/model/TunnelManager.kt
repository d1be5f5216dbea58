package com.wireguard.android.model

import com.wireguard.android.Application
import com.wireguard.android.backend.Tunnel
import com.wireguard.android.databinding.ObservableSortedKeyedArrayList
import com.wireguard.config.Config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the tunnels in memory and drives their states through the backend on Dispatchers.IO.
 * The list changes only after that hop, back in the caller's context (the main thread for the
 * app's callers), so a caller walking the list while calling create or delete never sees it
 * change under its iterator.
 */
class TunnelManager {
    private val tunnels = ObservableSortedKeyedArrayList<String, ObservableTunnel> { it.getName() }

    suspend fun getTunnels(): ObservableSortedKeyedArrayList<String, ObservableTunnel> = tunnels

    suspend fun create(name: String, config: Config): ObservableTunnel {
        require(tunnels.none { it.getName() == name }) { "Tunnel $name already exists" }
        val tunnel = ObservableTunnel(this, name, config, Tunnel.State.DOWN)
        tunnel.onStateChange(withContext(Dispatchers.IO) { Application.getBackend().getState(tunnel) })
        tunnels.add(tunnel)
        return tunnel
    }

    /**
     * A tunnel that is up is taken down first.
     */
    suspend fun delete(tunnel: ObservableTunnel) {
        val state = withContext(Dispatchers.IO) {
            if (tunnel.state == Tunnel.State.UP) {
                Application.getBackend().setState(tunnel, Tunnel.State.DOWN, null)
            } else {
                tunnel.state
            }
        }
        tunnel.onStateChange(state)
        tunnels.remove(tunnel)
    }

    suspend fun setTunnelState(tunnel: ObservableTunnel, state: Tunnel.State): Tunnel.State {
        val newState = withContext(Dispatchers.IO) {
            Application.getBackend().setState(tunnel, state, tunnel.config)
        }
        tunnel.onStateChange(newState)
        return newState
    }
}
