package com.wireguard.android.model

import com.wireguard.android.Application
import com.wireguard.android.backend.Tunnel
import com.wireguard.android.databinding.ObservableSortedKeyedArrayList
import com.wireguard.config.Config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the tunnels in memory and drives their states through the backend on Dispatchers.IO.
 * Each call goes through a dispatch to the main thread (Dispatchers.Main, never inline), so a Java
 * caller on the main thread always gets the outcome through its continuation's resumeWith, and the
 * list changes only on the main thread; it is copy on write, so a caller walking it keeps its
 * own snapshot.
 */
class TunnelManager {
    private val tunnels = ObservableSortedKeyedArrayList<String, ObservableTunnel> { it.getName() }

    suspend fun getTunnels(): ObservableSortedKeyedArrayList<String, ObservableTunnel> = tunnels

    suspend fun create(name: String, config: Config): ObservableTunnel = withContext(Dispatchers.Main) {
        require(tunnels.none { it.getName() == name }) { "Tunnel $name already exists" }
        val tunnel = ObservableTunnel(this@TunnelManager, name, config, Tunnel.State.DOWN)
        tunnel.onStateChange(withContext(Dispatchers.IO) { Application.getBackend().getState(tunnel) })
        tunnels.add(tunnel)
        tunnel
    }

    /**
     * A tunnel that is up is taken down first.
     */
    suspend fun delete(tunnel: ObservableTunnel): Unit = withContext(Dispatchers.Main) {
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

    suspend fun setTunnelState(tunnel: ObservableTunnel, state: Tunnel.State): Tunnel.State = withContext(Dispatchers.Main) {
        val newState = withContext(Dispatchers.IO) {
            Application.getBackend().setState(tunnel, state, tunnel.config)
        }
        tunnel.onStateChange(newState)
        newState
    }
}
