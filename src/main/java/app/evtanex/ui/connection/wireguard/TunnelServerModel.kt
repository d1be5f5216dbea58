/*
 * Holds tunnel configuration values as mutable, nullable strings; every field starts null, so
 * callers must check each one before use.
 */
package app.evtanex.ui.connection.wireguard

data class TunnelServerModel(
        var privateKey: String? = null,
        var ip: String? = null,
        var dns: String? = null,
        var endpoint: String? = null,
        var allowedIPs: String? = null,
        var persistentKeepalive: String? = null,
        var publicKey: String? = null,
        var preSharedKey: String? = null,
)
