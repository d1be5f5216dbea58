/*
 * Runs a TV-and-mobile login screen that signs the user in, replaces every local WireGuard tunnel
 * with ones built from the login reply, then loads a channel list and opens a player. handleLogin
 * calls the server on an IO coroutine. On success it either sends a temporary-password user to
 * gotoChangePass, or disables and removes all tunnels and polls with wgCheckForReady until none
 * are left. doAfterRemoveAllTunnels then builds and adds a Config per returned tunnel and polls
 * again until the counts match, and handleLoginResult saves the credentials and calls
 * fetchChannels. progressBar is shown when a login starts and hidden on each failure path. The
 * D-pad listeners move focus by hand and consume every key event.
 */
package com.wireguard.android.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope

import com.wireguard.android.AAAServer
import com.wireguard.android.AppContext
import com.wireguard.android.Application
import com.wireguard.android.R
import com.wireguard.android.activity.BaseWGActivity
import com.wireguard.android.model.ObservableTunnel
import com.wireguard.android.network.RetrofitClient
import com.wireguard.android.to.LoginTO
import com.wireguard.android.to.WGPeerTO
import com.wireguard.android.to.WGTunnelTO
import com.wireguard.android.tv.extension.toRequest
import com.wireguard.android.tv.model.CategoryModel
import com.wireguard.android.tv.model.Channels
import com.wireguard.android.tv.utils.HttpClient
import com.wireguard.android.tv.utils.Preferences
import com.wireguard.android.tv.utils.content
import com.wireguard.android.tv.utils.UiMode
import com.wireguard.android.updater.SnackbarUpdateShowerActivity
import com.wireguard.android.updater.Updater
import com.wireguard.android.util.DialogUtils
import com.wireguard.config.Config
import com.wireguard.config.InetNetwork
import com.wireguard.config.Interface
import com.wireguard.config.Peer
import com.wireguard.crypto.Key
import com.wireguard.crypto.KeyPair

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * Login activity built on BaseWGActivity, which supplies the tunnel list, addTunnel, loadTunnels,
 * toggleAllTunnels, removeAllTunnels, wgCheckForReady and the handler used below.
 */
class TVLoginActivity : BaseWGActivity() {
    /**
     * Made visible by handleLogin and hidden again by each error branch, by the no-active-plan
     * branch and just before the player opens.
     */
    lateinit var progressBar: ProgressBar
    private lateinit var etUserName: EditText
    private lateinit var etPassword: EditText
    /**
     * Must be assigned before initViews runs, because initViews reads the saved username and
     * password from it.
     */
    private lateinit var preferences: Preferences
    private lateinit var login: LinearLayout;
    private lateinit var tvForgotPassword: TextView
    private lateinit var tvRegistration: TextView;
    private lateinit var mainLoginContainer: View;
    private lateinit var tvCheckUpdate: TextView;
    private lateinit var snackbarUpdateShower: SnackbarUpdateShowerActivity;

    companion object {
        /**
         * Log tag shared by most log calls in this class.
         */
        const val TAG = "LoginActivity"
    }

    /**
     * Only logs the change and returns false; the login screen takes no action when the selected
     * tunnel changes.
     */
    override fun onSelectedTunnelChanged(
        oldTunnel: ObservableTunnel?,
        newTunnel: ObservableTunnel?,
    ): Boolean {
        Log.d(TAG, "onSelectedTunnelChanged...")
        return false
    }

    /**
     * Sets the layout and bars, routes Back to self_handleOnBackPressed, and wires the views. The
     * listeners set up in initViews use snackbarUpdateShower and mainLoginContainer, which are
     * assigned only after initViews returns. This is only safe because those listeners run later,
     * on user input.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_tv)
        darkStatusBar()

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                self_handleOnBackPressed()
            }
        })

        preferences = Preferences()
        initViews()
        mainLoginContainer = findViewById(R.id.main_login_container);
        snackbarUpdateShower =  SnackbarUpdateShowerActivity(this);
        // Asks for permission to install unknown apps, with an empty callback, so nothing on this
        // screen waits for the answer.
        snackbarUpdateShower.requestInstallUnknownAppsPermission {
        }
    }

    /**
     * Leaves the system bars alone on a television. Otherwise it makes them black: on API 23 and
     * above it also makes the navigation bar black and sets light status-bar icons
     * (isAppearanceLightStatusBars = false). Below 23 only the status bar colour changes.
     */
    private fun darkStatusBar() {
        if(UiMode().isTelevision()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val wic = WindowInsetsControllerCompat(window, decorView)
            wic.isAppearanceLightStatusBars = false
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }
        else {
            window.statusBarColor = Color.BLACK
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads the tunnel list only when it has not been loaded yet, so coming back to the screen
        // does not reload it.
        if (tunnels == null) {
            loadTunnels()
        }
    }

    /**
     * Finds the views and gives each focusable control its own D-pad map. The maps replace default
     * focus search, because every key listener returns true.
     */
    private fun initViews() {
        progressBar = findViewById(R.id.progressBar)
        tvForgotPassword = findViewById(R.id.tvForgotPass)
        tvRegistration = findViewById(R.id.tvRegistration)
        login = findViewById(R.id.login)
        tvCheckUpdate = findViewById(R.id.tv_check_update)

        login.setOnClickListener {
            handleLogin()
        }


        etUserName = findViewById(R.id.name)
        etPassword = findViewById(R.id.password)

        // Fills the fields only when both a username and a password were saved; a single saved
        // value is ignored.
        if (preferences.username.isNotEmpty() && preferences.password.isNotEmpty()) {
            etUserName.setText(preferences.username)
            etPassword.setText(preferences.password)
        }

        // ACTION_UP is consumed with no action, so each key press acts once, on ACTION_DOWN. Keys
        // without a branch are still consumed and do nothing.
        tvCheckUpdate.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP)  {
                return@setOnKeyListener true
            }
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    self_handleOnBackPressed()
                }
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    Log.d("TVLoginActivity","Check Update textview called ")
                    // The snackbar is attached to the login container before monitoring starts, so
                    // update notices have a view to appear in.
                    snackbarUpdateShower.attach(mainLoginContainer, null, true);
                    Updater.monitorForUpdates()
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    etUserName.requestFocus()
                    showKeyboard(this)
                }
            }
            return@setOnKeyListener true
        }

        // Touch path for the same update check that DPAD_CENTER starts from the key listener.
        tvCheckUpdate.setOnClickListener() {
            snackbarUpdateShower.attach(mainLoginContainer, null, true);
            Updater.monitorForUpdates()
        }

        // D-pad map for the login button: centre submits, up goes to forgot-password and hides the
        // keyboard, left goes back to the password field with the keyboard, down goes to
        // registration.
        login.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP)  {
                return@setOnKeyListener true
            }
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    handleLogin()
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    tvRegistration.requestFocus()
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    tvForgotPassword.requestFocus()
                    hideKeyboard(this)
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    etPassword.requestFocus()
                    showKeyboard(this)
                }
                KeyEvent.KEYCODE_BACK -> {
                    self_handleOnBackPressed()
                }
            }
            return@setOnKeyListener true
        }

        // Touch handlers; the key listeners below handle D-pad centre for the same two actions.
        tvForgotPassword.setOnClickListener {
            handleForgotPass()
        }

        tvRegistration.setOnClickListener{
            gotoRegistration()
        }
        // Up and left both return to the password field and open the keyboard; right and down both
        // move to the login button.
        tvRegistration.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP)  {
                return@setOnKeyListener true
            }
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    self_handleOnBackPressed()
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    etPassword.requestFocus()
                    showKeyboard(this)
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    etPassword.requestFocus()
                    showKeyboard(this)
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    login.requestFocus()
                }
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    gotoRegistration()
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    login.requestFocus()
                }
            }
            return@setOnKeyListener true
        }

        // Same focus map as the registration link, except that centre opens the forgot-password
        // screen.
        tvForgotPassword.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP)  {
                return@setOnKeyListener true
            }
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    self_handleOnBackPressed()
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    etPassword.requestFocus()
                    showKeyboard(this)
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    etPassword.requestFocus()
                    showKeyboard(this)
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    login.requestFocus()
                }
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    handleForgotPass()
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    login.requestFocus()
                }
            }
            return@setOnKeyListener true
        }
    }

    private fun handleForgotPass() {
        gotoForgetPass()
    }
    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    fun hideKeyboard(activity: Activity) {
        // Only hide when some view has focus
        val view = activity.currentFocus
        val inputManager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Called right after requestFocus, so it targets the field that just took focus; SHOW_IMPLICIT
     * asks for the keyboard without forcing it.
     */
    fun showKeyboard(activity: Activity){
        val view = activity.currentFocus
        val inputManager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (view != null) {
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Left empty; no step on this screen waits for the WireGuard permission.
     */
    override fun doAfterGotWGPermission() {
    }

    /**
     * Runs once the old tunnels are gone. It builds and adds one tunnel per WGTunnelTO, reloads
     * the list, and, if every config parsed, polls every 500 ms until the loaded count equals the
     * returned count. One unparsable config makes the login fail at once, but the tunnels that did
     * parse stay added. With an empty tunnels list, both counts are 0 after reloading. isReady
     * then passes on the first poll and the no-active-plan dialog is shown.
     */
    internal fun doAfterRemoveAllTunnels(loginTO: LoginTO, version: Int) {
        var result = true;
        loginTO.tunnels.forEach { to ->
            preferences.videoServer = to.videoServer;
            val config = this@TVLoginActivity.createConfig(to, version);
            if(config != null) {
                this@TVLoginActivity.addTunnel(config, to.name);
            }
            else {
                result = false;
                // A Toast needs the main thread, and this method may run off it.
                runOnUiThread { Toast.makeText(this@TVLoginActivity, "Fail to parse config", Toast.LENGTH_LONG).show() };
            }
        }
        this@TVLoginActivity.loadTunnels();
        if(result) {
            var retryCount = 0;
            wgCheckForReady(object : BaseWGActivity.WGCall {
                override fun isReady(): Boolean {
                    Log.d(TAG, "isReady..." + this@TVLoginActivity.tunnels.size + ", " + loginTO.tunnels.size);
                    // Counts polls. On the 4th poll that still finds the counts unequal
                    // (retryCount 4 > 3), it hides the spinner, clears the app's data and reports
                    // ready so polling stops.
                    retryCount++;
                    Log.d(TAG, "retryCount: " + retryCount);
                    if(this@TVLoginActivity.tunnels.size == loginTO.tunnels.size) {
                        Log.d(TAG, "isReady...true");
                        return true;
                    }
                    else {
                        // Give up after a few retries and wipe the app's data
                        if(retryCount > 3) {
                            Log.d(TAG, "retryCount: clearing app data");
                            this@TVLoginActivity.runOnUiThread {
                                progressBar.visibility = View.GONE
                            }
                            this@TVLoginActivity.clearAppData(Application.context);
                            return true;
                        }
                    }
                    return false;
                }

                override fun doAfterReady() {
                    // An empty list at this point counts as no usable plan: the access token is
                    // cleared, and confirming the dialog closes every activity in the task.
                    if(tunnels.isEmpty()) {
                        this@TVLoginActivity.runOnUiThread {
                            progressBar.visibility = View.GONE
                            preferences.accessToken = "";
                            DialogUtils.showProfileInfoDialogIfNoActivePlan(this@TVLoginActivity) {
                                this@TVLoginActivity.finishAffinity()
                            }
                        }
                    }
                    else {
                        // Waits 500 ms on the activity handler before finishing the login;
                        // handleLoginResult removes all pending handler messages when it starts.
                        handler.postDelayed({
                            handleLoginResult(true);
                        }, 500);
                    }
                }
            }, 500);
        }
        else {
            handleLoginResult(result);
        }
    }

    /**
     * Runs the package manager's clear command for this app's own package through a shell process.
     * Any exception is only printed.
     */
    private fun clearAppData(context: Context) {
        try {
            Runtime.getRuntime().exec("pm clear ${context.packageName}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On success it saves the exact text in both fields as the stored credentials and fetches
     * channels. On failure it shows a toast and hides the spinner. UI work is posted with
     * runOnUiThread, so this can be called from any thread.
     */
    private fun handleLoginResult(result: Boolean) {
        Log.d(TAG, "handleLoginResult....");
        // Drops every pending callback on the shared handler, including any other delayed
        // login-result posts.
        handler.removeCallbacksAndMessages(null);
        if(result) {
            preferences.username = etUserName.text.toString()
            preferences.password = etPassword.text.toString()
            fetchChannels()
        }
        else {
            runOnUiThread {
                Toast.makeText(this@TVLoginActivity, "Failed to login", Toast.LENGTH_LONG).show()
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * The spinner is shown on the calling thread. All network and tunnel work then runs in a
     * lifecycle-bound IO coroutine, so it is cancelled if the activity is destroyed.
     */
    private fun handleLogin() {
        progressBar.visibility = View.VISIBLE

        lifecycleScope.launch(Dispatchers.IO) {
            // The fields are looked up again inside the coroutine; a missing view or null text
            // turns into an empty string, which counts as missing input.
            val name = findViewById<EditText>(R.id.name)?.text?.toString() ?: "";
            val password = findViewById<EditText>(R.id.password)?.text?.toString() ?: "";

            if (name.isNotEmpty() && password.isNotEmpty()) {
                Log.d(TAG, "name: $name")
                // Creates the server client once from the AppContext settings and reuses it for
                // later logins.
                if(AppContext.AAA_SERVER == null) {
                    AppContext.AAA_SERVER = AAAServer(AppContext.AAA_DOMAIN, AppContext.AAA_PORT, AppContext.AAA_CONTEXT);
                }
                val server = AppContext.AAA_SERVER ?: return@launch
                // The literal 2 passed here is also passed on to doAfterRemoveAllTunnels and then
                // to createConfig, where 2 selects the endpoint and allAllowIPs fields.
                val loginTO: LoginTO? = server.loginNew(name, password, 2);
                Log.d(TAG, "loginTO: $loginTO");
                // A reply counts as success only when it is non-null and its result equals 1; any
                // other value takes the error branch.
                if(loginTO != null && loginTO.result == 1) {
                    preferences.accessToken = loginTO.accessToken;
                    RetrofitClient.clearApiService();
                    RetrofitClient.initializeApiService();
                    // A temporary password skips all tunnel work; the typed name is passed on as
                    // the email for the change-password screen.
                    if(loginTO.isTempPassword) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(applicationContext, "Please reset your temporary password!", Toast.LENGTH_LONG).show()
                            progressBar.visibility = View.GONE
                            gotoChangePass(name)
                        }
                    }
                    else {
                        // Turns all tunnels off before removing them. isReady reloads the list
                        // each time it still finds tunnels and reports ready once the list is null
                        // or empty. After that the new tunnels are built from this login reply.
                        toggleAllTunnels(false);
                        removeAllTunnels();
                        val call = object: BaseWGActivity.WGCall {
                            override fun isReady(): Boolean {
                                if(tunnels != null && !tunnels.isEmpty()) {
                                    loadTunnels();
                                    return false;
                                }
                                else {
                                    Log.d(TAG, "tunnels is empty");
                                    return true;
                                }
                            }
                            override fun doAfterReady() {
                                doAfterRemoveAllTunnels(loginTO, 2);
                            }
                        }
                        wgCheckForReady(call, 500);
                    }
                }
                else {
                    // Joins all server error messages, each followed by CRLF; a null reply shows
                    // "Unknown Error" instead.
                    var err = "";
                    if(loginTO != null) {
                        if(loginTO.errMessage != null) {
                            Log.d(TAG, "err: " + loginTO.errMessage);
                            for (i in loginTO.errMessage.indices) {
                                err += loginTO.errMessage.get(i).toString() + "\r\n"
                            }
                        }
                    }
                    else {
                        err = "Unknown Error";
                    }
                    withContext(Dispatchers.Main) {
                        Toast.makeText(applicationContext, err, Toast.LENGTH_LONG).show()
                        progressBar.visibility = View.GONE
                    }
                }
            } else {
                // Reached when either field is empty; no server call is made.
                runOnUiThread {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@TVLoginActivity, "Input required!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Turns a WGTunnelTO into a WireGuard Config. It returns null for a null tunnel or when any
     * key, address, interface or peer fails to parse. The returns inside forEach are non-local,
     * because forEach is inline. So one bad address out of three makes the whole method return
     * null, not just skip that address.
     */
    private fun createConfig(tunnel: WGTunnelTO?, version: Int): Config? {
        var result: Config? = null;
        val addresses = mutableListOf<InetNetwork?>();
        Log.d(TAG, "tunnel: $tunnel")
        if(tunnel != null) {
            val mtu = tunnel.mtu;
            val port = tunnel.listenPort;

            var keyPair: KeyPair?;
            try {
                // The interface key pair is derived from the tunnel's private key, given in
                // Base64.
                keyPair = KeyPair(Key.fromBase64(tunnel.priKey));
            }
            catch (e: Exception) {
                e.printStackTrace();
                return result;
            }

            tunnel.address.forEach {
                try {
                    val address = InetNetwork.parse(it);
                    addresses.add(address);
                }
                catch (e: Exception) {
                    e.printStackTrace();
                    return null;
                }
            };

            var iface : Interface?;
            try {
                val builder = Interface.Builder();
                builder.setMtu(mtu);
                builder.setKeyPair(keyPair);
                builder.setListenPort(port);
                builder.addAddresses(addresses);
                iface = builder.build();
            }
            catch (e: Exception) {
                e.printStackTrace();
                return null;
            }

            val peers = ArrayList<Peer?>();
            // A null peer list still gives a config, with the interface and no peers.
            if(tunnel.peers != null) {
                tunnel.peers.forEach {
                    // Each element is cast to WGPeerTO; an element of any other type throws
                    // ClassCastException, which this try does not catch.
                    val wgPeer = it as WGPeerTO;
                    try {
                        // Version 2 reads endpoint and allAllowIPs; any other version reads
                        // endPoint and formattedAllowIPs. Every peer gets a 25-second persistent
                        // keepalive.
                        val builder = Peer.Builder().parsePublicKey(wgPeer.pubKey)
                                .parseEndpoint(if(version == 2) wgPeer.endpoint else wgPeer.endPoint)
                                .parseAllowedIPs(if(version == 2) wgPeer.allAllowIPs else wgPeer.formattedAllowIPs)
                                .setPersistentKeepalive(25);
                        peers.add(builder.build());
                    }
                    catch (e: Exception) {
                        e.printStackTrace();
                        return null;
                    }
                };
            }
            val builder = Config.Builder();
            builder.addPeers(peers);
            builder.setInterface(iface);
            result = builder.build();
        }
        return result;
    }

    /**
     * Back from the dispatcher or from any D-pad map just closes this screen.
     */
    private fun self_handleOnBackPressed() {
        Log.d(TAG, "handleOnBackPressed...")
        finish()
    }

    /**
     * Builds a fixed local channel list and opens the player on the item at lastWatchedChannelId,
     * while passing channel id 0.
     */
    @Suppress("unused")
    private fun dummyPlayerData() {
        val testNewCategory = arrayListOf(
            Channels(0, "http://content.jwplatform.com/manifests/vM7nH0Kl.m3u8" , "m3u8 test 1"),
            Channels(1,"http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4", "mp4 test 2"),
            Channels(2,"http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerBlazes.mp4", "mp4 test 3"),
            Channels(3,"http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerEscapes.mp4", "mp4 test 4"),
            Channels(4,"http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerFun.mp4", "mp4 test 5"),
            Channels(5,"http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4", "mp4 test 6"),
            Channels(6,"http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerJoyrides.mp4", "mp4 test 7"),
            Channels(7,"http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerMeltdowns.mp4", "mp4 text 8"),
            Channels(8,"http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/sl.m3u8", "m3u8 test 1"),
            Channels(9,"http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8", "m3u8 test 2"),
            Channels(10,"http://devimages.apple.com/iphone/samples/bipbop/gear1/prog_index.m3u8", "m3u8 test 3"))
        val videoItem = testNewCategory[preferences.lastWatchedChannelId]
        val category = CategoryModel("All" , testNewCategory)

        gotoPlayer(videoItem, category, 0)
    }

    /**
     * Requests the channel list asynchronously. The callbacks run on a background thread, so every
     * UI change goes through runOnUiThread. Each outcome hides the spinner; only a parsed success
     * opens the player.
     */
    fun fetchChannels() {
        val client = HttpClient(false)

        val requestData = getString(R.string.player_api_channels).toRequest()

        client.create(requestData).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("HttpClient", "Could not get url!", e)
                runOnUiThread {
                    progressBar.visibility = View.GONE
                    Toast.makeText(
                        this@TVLoginActivity,
                        "Api error! " + e.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The body is read before the status check, so failed responses are consumed
                    // as well.
                    val data: String? = response.content()

                    if (!response.isSuccessful) {
                        runOnUiThread {
                            progressBar.visibility = View.GONE
                            Toast.makeText(
                                this@TVLoginActivity,
                                "Api error! " + response.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return
                    }

                    Log.e("category", "HttpClient content " + data)
                    // The raw body is cached in preferences before parsing, so an unparsable body
                    // is still stored.
                    preferences.channelsResponse = data.toString()

                    val jsonObject = JSONObject(data.toString())

                    val jsonArray: JSONArray? = jsonObject.optJSONArray("data")
                    val categoryList = CategoryModel()
                    val channelsList = ArrayList<Channels>()

                    Log.e("HttpClient", jsonArray.toString())

                    if (jsonArray != null) {
                        for (i in 0 until jsonArray.length()) {
                            val childJSONObject: JSONObject = jsonArray.optJSONObject(i)
                            val player_url = childJSONObject.optString("main_url")
                            val channel_name = childJSONObject.optString("name")
                            // Each channel's index is used both as its id and as its list
                            // position. add(id, …) inserts at that position, so entries must
                            // arrive with indexes that never exceed the current size. For example,
                            // 0,1,2 works, but a first entry with index 1 throws, and the catch
                            // below turns that into an error toast.
                            val id = childJSONObject.optInt("index")
                            channelsList.add(
                                id,
                                Channels(
                                    id,
                                    player_url,
                                    channel_name,
                                    id
                                )
                            )
                        }

                    }

                    categoryList.channels = channelsList
                    Log.e("HttpClient", "channelsList " + categoryList)

                    // A missing or empty data array makes this lookup throw, and the catch turns
                    // that into an error toast.
                    var videoItem = channelsList[0];
                    var channelID = 0;
                    if (jsonArray != null) {
                        // The saved channel is used only if its id is below the array length;
                        // otherwise playback starts on the first channel, with id 0.
                        if (preferences.lastWatchedChannelId < jsonArray.length()) {
                            videoItem = channelsList[preferences.lastWatchedChannelId];
                            channelID = preferences.lastWatchedChannelId;
                        }
                    }
                    val category = CategoryModel("All", channelsList);
                    runOnUiThread {
                        progressBar.visibility = View.GONE
                        gotoPlayer(videoItem, category, channelID)
                    }

                } catch (e: Exception) {
                    Log.e("HttpClient", "Could not get url! parse error", e)
                    runOnUiThread {
                        progressBar.visibility = View.GONE
                        Toast.makeText(
                            this@TVLoginActivity,
                            "Api error! " + e.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * Picks the TV or mobile player and passes the same three extras. It then finishes this screen
     * and turns off the transition animation.
     */
    private fun gotoPlayer(videoItem: Channels, category: CategoryModel, channelId: Int) {
        if(UiMode().isTelevision()) {
            val mIntent = Intent(this, PlayerTvActivity::class.java)
            mIntent.putExtra("STREAM_URL", videoItem.player_url)
            mIntent.putExtra("STREAM_URL_ID", channelId)
            mIntent.putExtra("CHANNEL_LIST", category)
            startActivity(mIntent)
            finish()
            overridePendingTransition(0, 0)
        }
        else {
            val mIntent = Intent(this, PlayerMobileActivity::class.java)
            mIntent.putExtra("STREAM_URL", videoItem.player_url)
            mIntent.putExtra("STREAM_URL_ID", channelId)
            mIntent.putExtra("CHANNEL_LIST", category)
            startActivity(mIntent)
            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Same extras as gotoPlayer, but it opens the category screen and takes the id from
     * lastWatchedChannelId.
     */
    @Suppress("unused")
    private fun gotoCategory(videoItem: Channels, category: CategoryModel) {
        val mIntent = Intent(this, CategoryActivity::class.java)
        mIntent.putExtra("STREAM_URL", videoItem.player_url)
        mIntent.putExtra("STREAM_URL_ID", preferences.lastWatchedChannelId)
        mIntent.putExtra("CHANNEL_LIST", category)
        startActivity(mIntent)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Like the other navigation helpers, this finishes the login screen, so Back from the next
     * screen does not return here.
     */
    private fun gotoRegistration() {
        val mIntent = Intent(this, TVRegistationActivity::class.java)
        startActivity(mIntent)
        finish()
        overridePendingTransition(0, 0)
    }

    private fun gotoForgetPass() {
        val mIntent = Intent(this, TVForgotPassActivity::class.java)
        startActivity(mIntent)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * The typed login name is passed to the change-password screen under the "email" extra.
     */
    internal fun gotoChangePass(email: String) {
        val mIntent = Intent(this, TVChangePassActivity::class.java)
        mIntent.putExtra("email", email)
        startActivity(mIntent)
        finish()
        overridePendingTransition(0, 0)
    }
}
