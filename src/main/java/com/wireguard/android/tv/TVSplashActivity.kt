package com.wireguard.android.tv

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsControllerCompat

import com.wireguard.android.R
import com.wireguard.android.activity.BaseWGActivity
import com.wireguard.android.model.ObservableTunnel
import com.wireguard.android.to.WGPeerTO
import com.wireguard.android.to.WGTunnelTO
import com.wireguard.android.tv.extension.toRequest
import com.wireguard.android.tv.model.CategoryModel
import com.wireguard.android.tv.model.Channels
import com.wireguard.android.tv.utils.HttpClient
import com.wireguard.android.tv.utils.Preferences
import com.wireguard.android.tv.utils.content
import com.wireguard.android.tv.utils.UiMode
import com.wireguard.config.Config
import com.wireguard.config.InetNetwork
import com.wireguard.config.Interface
import com.wireguard.config.Peer
import com.wireguard.crypto.Key
import com.wireguard.crypto.KeyPair

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

/**
 * Splash screen that waits one second, asks the base activity for VPN permission, then either
 * sends the user to login or rebuilds the stored tunnel, waits for it to appear, downloads the
 * channel list and opens the player on the last watched channel.
 */
class TVSplashActivity : BaseWGActivity() {

    /**
     * Assigned in onCreate before the delayed permission request, so every later step can read
     * stored login and tunnel settings from it.
     */
    private lateinit var preferences: Preferences

    /**
     * Override from BaseWGActivity whose only work is to pass control to startOtherActivity.
     */
    override fun doAfterGotWGPermission() {
        startOtherActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity_tv)
        darkStatusBar()

        // The callback is created enabled, so a back press always finishes this activity.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    self_handleOnBackPressed()
                }
            })

        preferences = Preferences()

        // onCreate runs on the main thread, so myLooper is non-null here; the 1000 ms delay keeps
        // the splash layout on screen for one second before the permission request.
        Handler(Looper.myLooper()!!).postDelayed({
            requestWGPermission()
        }, 1000)
    }

    private fun darkStatusBar() {
        // Television UI leaves the bars untouched; on API 23 and above the status bar icons are
        // set to the light style for the black background and the navigation bar is also painted
        // black.
        if (!UiMode().isTelevision) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = window.decorView
                var wic = WindowInsetsControllerCompat(window, decorView)
                wic.isAppearanceLightStatusBars = false
                window.statusBarColor = Color.BLACK
                window.navigationBarColor = Color.BLACK //Navigation bar
            } else {
                window.statusBarColor = Color.BLACK
            }
        }
    }

    private fun startOtherActivity() {
        // An empty access token means no saved login, so stored credentials may be cleared and the
        // login screen replaces this one.
        if (preferences.accessToken.isEmpty()) {
            clearLoginDataOnFirstRun()
            startActivity(Intent(applicationContext, TVLoginActivity::class.java))
            finish()
        } else {
            // With a saved login, all tunnels are stopped and removed so the tunnel from
            // preferences can be added fresh in doAfterRemoveAllTunnels.
            toggleAllTunnels(false)
            removeAllTunnels()

            wgCheckForReady(object : WGCall {
                override fun isReady(): Boolean {
                    // A null or empty tunnel list counts as ready; otherwise the list is reloaded
                    // and not ready is reported.
                    if (tunnels == null || tunnels.isEmpty()) {
                        Log.d("LoginActivity", "tunnels is empty")
                        return true
                    }
                    loadTunnels()
                    return false
                }
                override fun doAfterReady() {
                    // Version 2 makes createConfig read the endpoint and allAllowIPs fields of
                    // each peer.
                    doAfterRemoveAllTunnels(2)
                }
            }, 2000)

        }
    }

    private fun clearLoginDataOnFirstRun() {
        // Runs once: the flag is set to false after username and password are blanked.
        if (preferences.isFirstTime) {
            preferences.username = ""
            preferences.password = ""
            preferences.isFirstTime = false
        }
    }

    private fun self_handleOnBackPressed() {
        Log.d(TAG, "handleOnBackPressed...")
        finish()
    }

    private fun gotoPlayer(videosItem: Channels, category: CategoryModel, channelNumber: Int) {
        // Both branches pass the same three extras and differ only in the target activity; finish
        // plus overridePendingTransition(0, 0) swaps screens without an animation.
        if (isLeanbackDevice()) {
            val i = Intent(this, PlayerTvActivity::class.java)
            i.putExtra("STREAM_URL", videosItem.player_url)
            i.putExtra("STREAM_URL_ID", channelNumber)
            i.putExtra("CHANNEL_LIST", category)
            startActivity(i)
            this.finish()
            overridePendingTransition(0, 0)
        } else {
            val i = Intent(this, PlayerMobileActivity::class.java)
            i.putExtra("STREAM_URL", videosItem.player_url)
            i.putExtra("STREAM_URL_ID", channelNumber)
            i.putExtra("CHANNEL_LIST", category)
            startActivity(i)
            this.finish()
            overridePendingTransition(0, 0)
        }
    }

    fun fetchChannels() {
        val client = HttpClient(false)

        // The request is enqueued, so both callbacks run off the main thread and every toast or
        // screen change goes through runOnUiThread.
        client.create(
            getString(R.string.player_api_channels).toRequest()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("HttpClient", "Could not get url!", e)
                runOnUiThread {
                    Toast.makeText(this@TVSplashActivity, "Api error! " + e.message, Toast.LENGTH_SHORT).show()
                }

            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The body is read before the success check, so it is consumed even when an
                    // error toast is shown.
                    val responseBody = response.content()

                    if (!response.isSuccessful) {
                        runOnUiThread {
                            Toast.makeText(this@TVSplashActivity, "Api error! " + response.message, Toast.LENGTH_SHORT).show()
                        }
                        return
                    }

                    Log.e("category", "HttpClient content " + responseBody)


                    // The raw response is saved before parsing, so it stays stored even if parsing
                    // below fails.
                    preferences.channelsResponse = responseBody.toString()

                    val json = JSONObject(responseBody.toString())

                    // optJSONArray gives null when "data" is missing or not an array; the channel
                    // list then stays empty.
                    val array = json.optJSONArray("data")

                    val category = CategoryModel()
                    val channelsList = ArrayList<Channels>()

                    Log.e("HttpClient", array.toString())

                    if (array != null) {
                        for (index in 0 until array.length()) {
                            val item = array.optJSONObject(index)

                            // Missing fields give an empty string for the texts and 0 for the
                            // index.
                            val player_url = item.optString("main_url")
                            val display_name = item.optString("name")
                            val channel_id = item.optInt("index")

                            // Each channel is inserted at its own index, which must not exceed the
                            // list's current size: indexes 0, 1, 2 in order fill positions 0, 1,
                            // 2, but index 5 arriving when the list holds 2 entries throws
                            // IndexOutOfBoundsException, which lands in the catch below.
                            channelsList.add(
                                channel_id,
                                Channels(channel_id, player_url, display_name, channel_id)
                            )
                        }
                    }

                    category.channels = channelsList

                    Log.e("HttpClient", "channelsList " + category)

                    // An empty list makes this lookup throw, which ends in the error toast below.
                    var channel: Channels = channelsList[0] //-- Get first channel

                    var lastWatched = 0
                    //-- Get last watched
                    if (array != null) if (preferences.lastWatchedChannelId < array.length()) {
                        channel = channelsList[preferences.lastWatchedChannelId]
                        lastWatched = preferences.lastWatchedChannelId
                    }

                    // This "All" category, not the one built above, is what the player receives.
                    val cat = CategoryModel("All", channelsList)

                    runOnUiThread {
                        gotoPlayer(channel, cat, lastWatched)
                    }
                } catch (e: Exception) {
                    // Catches JSON parsing and list index errors alike and reports them with the
                    // same toast.
                    Log.e("HttpClient", "Could not get url! parse error", e)
                    runOnUiThread {
                        Toast.makeText(this@TVSplashActivity, "Api error! " + e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    private fun doAfterRemoveAllTunnels(version: Int) {
        // Builds a one-entry tunnel list from the values saved in preferences.
        var tunnelConfig = arrayListOf(WGTunnelTO())
        tunnelConfig[0].name = preferences.tunnelName
        tunnelConfig[0].videoServer = preferences.videoServer
        val peer = WGPeerTO()
        peer.endpoint = preferences.peersEndpoint
        peer.allAllowIPs = preferences.peersAllowIps
        peer.pubKey = preferences.peersPublicKey
        tunnelConfig[0].peers = listOf(peer)
        tunnelConfig[0].address.add(preferences.tunnelInterfaceAddress)
        // toInt throws NumberFormatException if the stored port or MTU text is not a whole number.
        tunnelConfig[0].listenPort = preferences.tunnelInterfaceListenPort.toInt()
        tunnelConfig[0].mtu = preferences.tunnelInterfaceMTU.toInt()
        tunnelConfig[0].priKey = preferences.tunnelInterfacePrivateKey
        tunnelConfig[0].pubKey = preferences.tunnelInterfacePublicKey

        var configMissing = false

        for (i in 0 until tunnelConfig.size) {

            // Each tunnel's videoServer is written back to preferences before its config is built.
            preferences.videoServer = tunnelConfig[i].videoServer

            val config = createConfig(tunnelConfig[i], version)

            // A null config means some field failed to parse; it is reported and marked so the
            // polling below is skipped.
            if(config != null){
                addTunnel(config, tunnelConfig[i].name)
            } else{
                runOnUiThread {
                    Toast.makeText(this, "Fail to parse config", Toast.LENGTH_LONG).show()
                }
                configMissing = true
            }
        }

        // The 2000 ms delay gives the added tunnel time before the list is checked.
        Handler(Looper.getMainLooper()).postDelayed({
            if(tunnels == null){
                Log.d("tag", "tunnel  null")
            }
            if(!configMissing){
                var retryCount = 0
                wgCheckForReady(object : WGCall {
                    // Ready once exactly one tunnel exists, or after more than three checks so the
                    // flow never waits forever.
                    override fun isReady(): Boolean {
                        retryCount++
                        Log.d("LoginActivity", "retryCount: $retryCount")
                        if (tunnels != null) {
                            if (tunnels.size == 1) {
                                Log.d("LoginActivity", "isReady...true")
                                return true
                            }
                            if(retryCount > 3){
                                Log.d("LoginActivity", "retryCount: clearing app data")
                                runOnUiThread {
                                }
                                return  true
                            }
                        }
                        return false
                    }
                    override fun doAfterReady() {
                        // No tunnels means there is nothing to connect through, so the toast is
                        // shown and finishAffinity closes every activity in the task.
                        if(tunnels.isEmpty()){
                            runOnUiThread {
                                Toast.makeText(this@TVSplashActivity, "There is no any VPN tunnels", Toast.LENGTH_LONG).show()
                                finishAffinity()
                            }
                        } else {
                            // Otherwise the channel list is fetched after a further 500 ms.
                            handler.postDelayed({
                                fetchChannels()
                            }, 500)
                        }
                    }
                }, 500)
            } else{
                // When a config failed to parse, channels are fetched at once without waiting for
                // tunnels.
                fetchChannels()
            }
        }, 2000)

    }


    /**
     * Returns null for a null tunnel or on the first field that fails to parse, so a config is
     * built only when every address and peer is valid.
     */
    private fun createConfig(tunnel: WGTunnelTO?, version: Int): Config? {

        val addresses = arrayListOf<InetNetwork>()
        Log.d("tag", "tunnel: $tunnel")
        var config: Config? = null

        if (tunnel != null) {
            val mtu = tunnel.mtu
            val listenPort = tunnel.listenPort
            // The key pair comes from the base64 private key alone; tunnel.pubKey is not read
            // here.
            val keyPair: KeyPair? = try {
                KeyPair(Key.fromBase64(tunnel.priKey))
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }// assume priKey is base64 encode key
            // Each address string is parsed as a network; one bad entry makes the whole config
            // null.
            val addr = tunnel.address
            var idx = 0
            val addrSize = addr.size
            while (idx < addrSize) {
                try {
                    addresses.add(InetNetwork.parse(addr[idx]))
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }

                idx++
            }
            val interfaceConfig: Interface
            interfaceConfig = try {
                Interface.Builder().setMtu(mtu)
                    .setKeyPair(keyPair)
                    .setListenPort(listenPort)
                    .addAddresses(addresses)
                    .build()
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            // peers
            val peerList = ArrayList<Peer>()
            // A null peer list gives a config with an interface and no peers.
            if (tunnel.peers != null) {
                idx = 0
                val size = tunnel.peers.size
                while (idx < size) {
                    val p = tunnel.peers[idx]
                    try {
                        // Version 2 reads endpoint and allAllowIPs; any other version reads
                        // endPoint and formattedAllowIPs; keepalive is sent every 25 seconds.
                        val peer =
                            Peer.Builder().parsePublicKey(p.pubKey)
                                .parseEndpoint(if (version == 2) p.endpoint else p.endPoint)
                                .parseAllowedIPs(if (version == 2) p.allAllowIPs else p.formattedAllowIPs)
                                .setPersistentKeepalive(25)
                                .build()
                        peerList.add(peer)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return null
                    }

                    idx++
                }
            }
            config = Config.Builder().addPeers(peerList).setInterface(interfaceConfig).build()
        }
        return config
    }

    override fun onResume() {
        super.onResume()
        // Tunnels are loaded only when the list has not been loaded yet.
        if (tunnels == null) {
            loadTunnels()
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
    }

    override fun onSelectedTunnelChanged(
        oldTunnel: ObservableTunnel?,
        newTunnel: ObservableTunnel?
    ): Boolean {
       // Always returns false; this screen takes no action when the selected tunnel changes.
       return false
    }
}
