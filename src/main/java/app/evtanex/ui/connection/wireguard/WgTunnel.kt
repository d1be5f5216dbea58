/*
 * Minimal WireGuard backend Tunnel that reports a fixed name and ignores state changes.
 */
package app.evtanex.ui.connection.wireguard

import com.wireguard.android.backend.Tunnel

class WgTunnel() : Tunnel {
    override fun getName(): String {
        return "wgpreconf"
    }

    override fun onStateChange(newState: Tunnel.State) {
    }
}
