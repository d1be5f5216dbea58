package com.wireguard.android.model

import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config

/**
 * A tunnel of the TunnelManager; its state follows what the backend reports.
 */
class ObservableTunnel(
    private val manager: TunnelManager,
    private val tunnelName: String,
    val config: Config,
    state: Tunnel.State,
) : Tunnel {
    var state: Tunnel.State = state
        private set

    override fun getName(): String = tunnelName

    override fun onStateChange(newState: Tunnel.State) {
        state = newState
    }

    suspend fun getConfigAsync(): Config = config

    /**
     * Returns the state the backend reached.
     */
    suspend fun setStateAsync(state: Tunnel.State): Tunnel.State = manager.setTunnelState(this, state)
}
