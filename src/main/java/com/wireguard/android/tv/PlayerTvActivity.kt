/*
 * Plays a category of live channels full screen on TV-style devices, treating the category's
 * channels as one ExoPlayer playlist that remote keys step through with wrap-around. onCreate
 * wires key listeners, the inactivity observer, a sixty-second another-device login poll and a
 * notifications call; onResume loads WireGuard tunnels and asks for permission, and only once a
 * tunnel is up do _init and playChannel build the sources and start playback.
 * currentPlayingVideoId indexes both mediaSources and the player's playlist and is saved to
 * preferences on each change. Leaving goes through quit or quitToLogin, which take tunnels down
 * and finish once none remain, opening login when isAnotherDeviceLoggedIn is set.
 */
package com.wireguard.android.tv

import android.app.AlertDialog
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsControllerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.ui.PlayerView
import com.wireguard.android.Application
import com.wireguard.android.R
import com.wireguard.android.activity.BaseWGActivity
import com.wireguard.android.backend.Tunnel
import com.wireguard.android.databinding.ActivityPlayerBinding
import com.wireguard.android.databinding.CustomControlBinding
import com.wireguard.android.model.ObservableTunnel
import com.wireguard.android.tv.Monitor.InactivityViewModel
import com.wireguard.android.tv.Monitor.TvPowerMonitor
import com.wireguard.android.tv.channel.SelectionFragment
import com.wireguard.android.tv.dialog.CategoryDialogFragment
import com.wireguard.android.tv.extension.toUUID
import com.wireguard.android.tv.model.CategoryModel
import com.wireguard.android.tv.model.Channels
import com.wireguard.android.tv.utils.AsyncSleep
import com.wireguard.android.tv.utils.CustomDataSourceFactory
import com.wireguard.android.tv.utils.Network
import com.wireguard.android.tv.utils.Preferences
import com.wireguard.android.tv.utils.UiMode
import com.wireguard.android.updater.SnackbarUpdateShowerActivity
import com.wireguard.android.updater.Updater
import com.wireguard.android.util.AKUtils
import fr.bmartel.speedtest.SpeedTestSocket
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.harimurti.tv.extension.setFullScreenFlags

/**
 * True only when the UI mode is television and the package manager also reports the leanback
 * feature; either one alone gives false.
 */
fun Context.isTelevision(): Boolean {
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
}

/**
 * Needs all three: television UI mode, the leanback-only feature, and no touchscreen feature.
 */
fun Context.isSetTopBox(): Boolean {
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    val isTelevision = uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    val isLeanback = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY)
    val noTouchscreen = !packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

    // If it meets the criteria of Set-Top Box and does not support touch input
    return isTelevision && isLeanback && noTouchscreen
}

/**
 * True when either of the two checks above holds.
 */
fun Context.isLeanbackDevice(): Boolean {
    return isTelevision() || isSetTopBox()
}

/**
 * Also receives category sheet actions, channel picks from the bottom selection bar and TV power
 * on/off events, all on this same activity.
 */
class PlayerTvActivity :
    BaseWGActivity(),
    CategoryDialogFragment.CategoryDialogListener,
    SelectionFragment.OnChangeListener,
    TvPowerMonitor.TvPowerListener {
    /**
     * Holds the polling job from initLogoutIfUserLoggedInInAnotherDevice so that onDestroy can
     * cancel it.
     */
    private var apiJob: Job? = null
    /**
     * Read once at construction; when false, playChannel turns repeat off and crops to fit, and
     * onBack never takes the exit branch.
     */
    private var isTelevision = UiMode().isTelevision
    private val preferences: Preferences = Preferences()
    private val network: Network = Network()
    private lateinit var bindingRoot: ActivityPlayerBinding
    private lateinit var bindingControl: CustomControlBinding
    private var player: ExoPlayer? = null
    private lateinit var trackSelector: DefaultTrackSelector
    private var lastSeenTrackGroupArray: TrackGroupArray? = null
    /**
     * Set by the first back press in onBack and cleared 2000 ms later, so only a second press
     * inside that window exits.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Counts automatic retries in onPlayerError; reset to 0 whenever playback reaches STATE_READY,
     * and once it reaches 5 the error dialog shows instead.
     */
    private var errorCounter = 0
    /**
     * Created lazily in setChannelInformation and reused so each call can cancel the previously
     * posted task.
     */
    private var handlerInfo: Handler? = null
    var channels: List<Channels>? = null
    /**
     * While true, switchChannel, setChannelInformation and most of onKeyUp return early.
     */
    private var isLocked = false
    /**
     * One source per channel, in the category's channel order, so an index here is also a playlist
     * index in the player; filled by playChannel and passed whole again by retryPlayback.
     */
    private val mediaSources = mutableListOf<MediaSource>()
    var category: CategoryModel? = null
    /**
     * A playlist position into mediaSources, not a channel id; saved as the last watched channel
     * on every switch.
     */
    private var currentPlayingVideoId = 0
    private var currentPlayingVideoName: String? = ""
    var isAnotherDeviceLoggedIn = false

    /**
     * Both come from the launching intent; streamUrlId is compared with each channel's id in
     * playChannel to pick the starting index.
     */
    private var streamUrlApi = ""
    private var streamUrlId: Int? = 0
    private var inactivityDialog: AlertDialog? = null
    lateinit var selectionFragment: SelectionFragment
    private var tvPowerMonitor: TvPowerMonitor? = null
    /**
     * True after a forward move or a picked channel, false after a backward move.
     */
    private var isKeyCodeNext = true
    /**
     * Registered for the local broadcast action PLAYER_CALLBACK in onCreate and unregistered in
     * onDestroy; the extra under that same key chooses between a forced retry and closing.
     */
    private val broadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent,
            ) {
                when (intent.getStringExtra(PLAYER_CALLBACK)) {
                    RETRY_PLAYBACK -> {
                        retryPlayback(true)
                    }
                    CLOSE_PLAYER -> {
                        finish()
                    }
                }
            }
        }
    /**
     * Activity-scoped; its showInactivityDialog value drives the dialog in setupObservers, and
     * user interaction, resume and pause feed its timer.
     */
    private val inactivityViewModel: InactivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to landscape, following the sensor between the two landscape
        // directions.
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        bindingRoot = ActivityPlayerBinding.inflate(layoutInflater)
        // The custom controls live inside the root layout under custom_control, so they are bound
        // from that view rather than inflated separately.
        bindingControl =
            CustomControlBinding.bind(bindingRoot.root.findViewById(com.wireguard.android.R.id.custom_control))
        setContentView(bindingRoot.root)

        darkStatusBar()
        selectionFragment = SelectionFragment.newInstance(this)
        // The listener attaches only if the fragment already has a view; the transaction committed
        // below is what adds the fragment.
        selectionFragment.view?.setOnKeyListener { v, keyCode, event ->
            // Ignore key up events
            if (event != null && event.action == KeyEvent.ACTION_UP) return@setOnKeyListener true
            // Every key is consumed, whether or not it matches; only D-pad up does anything,
            // toggling the bar between VISIBLE and GONE.
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (selectionFragment.view != null && selectionFragment.view?.visibility == View.VISIBLE) {
                        selectionFragment.view?.visibility = View.GONE
                    } else {
                        selectionFragment.view?.visibility = View.VISIBLE
                    }
                }
            }
            return@setOnKeyListener true
        }
        supportFragmentManager
            .beginTransaction()
            .replace(com.wireguard.android.R.id.channel_selection_fragment_container, selectionFragment)
            .commit()

        // Back goes to self_handleOnBackPressed, which pauses and releases the player, then runs
        // quit to take tunnels down and finish.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    self_handleOnBackPressed()
                }
            },
        )
        // Companion flag, so the change is seen by every later instance in the same process.
        isFirst = false

        // Video Url
        streamUrlApi = intent.getStringExtra("STREAM_URL") ?: ""
        // With no STREAM_URL_ID extra this is 0, which playChannel then matches against channel
        // ids like any other value.
        streamUrlId = intent.getIntExtra("STREAM_URL_ID", 0)
        doubleBackToExitPressedOnce = false
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter(PLAYER_CALLBACK))

        // Hide controller default
        bindingRoot.playerView.useController = false
        // Off again each time it hides, so that the keys reach onKeyUp as before it was shown
        bindingRoot.playerView.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener {
            if (it != View.VISIBLE) bindingRoot.playerView.useController = false
        })
        // Player Back Button
        bindingControl.imgVBack.setOnKeyListener { v, keyCode, event ->
            // Ignore key up events
            if (event != null) { if (event.action == KeyEvent.ACTION_UP) return@setOnKeyListener true }
            // Back and centre close the player when the controller is fully shown and otherwise
            // just show it; down hands focus to play/pause, left and right switch channel, up
            // toggles the bottom bar.
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (bindingRoot.playerView.isControllerFullyVisible) {
                        finish()
                    } else {
                        showPlayerController(true)
                    }
                }

                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (bindingRoot.playerView.isControllerFullyVisible) {
                        finish()
                    } else {
                        showPlayerController(true)
                    }
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    bindingControl.exoPlay.requestFocus()
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    switchChannel(CHANNEL_NEXT)
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    switchChannel(CHANNEL_PREVIOUS)
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (selectionFragment.view != null && selectionFragment.view?.visibility == View.VISIBLE) {
                        selectionFragment.view?.visibility = View.GONE
                    } else {
                        selectionFragment.view?.visibility = View.VISIBLE
                    }
                }
            }
            return@setOnKeyListener true
        }

        // PLAYER CONTROL PLAY/PAUSE KEY EVENTS
        bindingControl.exoPlay.setOnKeyListener { v, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_UP) return@setOnKeyListener true
            // Centre toggles playback, left and right switch channel, back closes or shows the
            // controller as on the back button, and up hides the bottom bar.
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    switchChannel(CHANNEL_NEXT)
                }
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    clickPlayerPlayPause()
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    switchChannel(CHANNEL_PREVIOUS)
                }

                KeyEvent.KEYCODE_BACK -> {
                    if (bindingRoot.playerView.isControllerFullyVisible) {
                        finish()
                    } else {
                        showPlayerController(true)
                    }
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    selectionFragment.view?.visibility = View.GONE
                }
            }
            return@setOnKeyListener true
        }

        // kick user out if they are logged in in another device
        initLogoutIfUserLoggedInInAnotherDevice()

        //  Show New APK available if any
        SnackbarUpdateShowerActivity(this).attach(bindingRoot.root, null, null)
        // Runs after the snackbar is attached to the root view, so an update found by the monitor
        // has somewhere to show.
        Updater.monitorForUpdates()

        // Init TvPowerMonitor
        tvPowerMonitor = TvPowerMonitor(applicationContext, lifecycle, this)

        // Observing with this activity as owner means the dialog logic runs only while the
        // activity is started.
        setupObservers()

        // Call Notifications API
        callNotificationsAPI()
    }

    // Show the inactivity dialog when the view model asks for it
    private fun setupObservers() {
        // Acts only on true; if the dialog is already up it is not shown twice, but
        // onDialogHandled still runs so the same value does not fire again.
        inactivityViewModel.showInactivityDialog.observe(this) { show ->
            Log.d("LoginActivity", "Observed showInactivityDialog: $show")
            if (show) {
                if (inactivityDialog?.isShowing != true) {
                    playerPause()
                    showInactivityDialog()
                }
                inactivityViewModel.onDialogHandled() // Reset state after handling
            }
        }
    }

    // Show inactivity dialog on timeout
    private fun showInactivityDialog() {
        Log.d("LoginActivity", "Showing inactivity dialog")
        // Not cancelable, so back or an outside touch cannot close it; only Continue, which
        // resumes playback and tells the view model, or Close App, which finishes, can.
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.apply {
            setTitle("Are you still there?")
            setMessage("You haven't interacted in a while. Do you want to continue?")
            setPositiveButton("Yes, Continue") { dialog, _ ->
                // Resume player
                playerPlay()

                inactivityViewModel.onUserContinued()
                dialog.dismiss()
            }
            setNegativeButton("Close App") { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            setCancelable(false)
        }
        inactivityDialog = dialogBuilder.create()
        // Clearing the field on dismiss is what lets the isShowing check in setupObservers open a
        // fresh dialog next time.
        inactivityDialog?.setOnDismissListener {
            Log.d("LoginActivity", "Inactivity dialog dismissed")
            inactivityDialog = null
        }
        inactivityDialog?.show()
    }

    private fun callNotificationsAPI() {
        // Runs the request on an IO thread; results come back through NotificationsResponseHandler
        // bound to this activity.
        CoroutineScope(Dispatchers.IO).launch {
            AKUtils.getNotifications(NotificationsResponseHandler(this@PlayerTvActivity))
        }
    }

    /**
     * The first handler leaves to login when another device logged in; the second shows the
     * no-plan dialog, then leaves. Both post to the UI thread, as they run from an IO coroutine.
     */
    private fun logoutIfUserLoggedInInAnotherDevice() {
        // Returns as soon as the coroutine is launched, so the polling loop that calls this is
        // paced by its own delay alone.
        CoroutineScope(Dispatchers.IO).launch {
            AKUtils.isUserLoggedInInAnotherDevice(
                AnotherDeviceLoginListener(this@PlayerTvActivity),
                AnotherDeviceDialogListener(this@PlayerTvActivity),
            )
        }
    }

    private fun darkStatusBar() {
        // Does nothing on television; elsewhere the status bar gets light icons on black, and from
        // API 23 the navigation bar turns black too.
        if (!UiMode().isTelevision) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window
                    .decorView
                    .let { decorView ->
                        WindowInsetsControllerCompat(window, decorView).isAppearanceLightStatusBars =
                            false

                        // Set the background color of the status bar to black
                        window.statusBarColor = Color.BLACK

                        // Set the background color of the navigation bar to black
                        window.navigationBarColor = Color.BLACK
                    }
            } else {
                // For devices running older versions than 23
                window.statusBarColor = Color.BLACK
            }
        }
    }

    private fun openCategoryChannelList() {
    }

    private fun showMenu(v: View) {
    }

    /**
     * Decides from isPlaying, so a player that is buffering with playWhenReady set reads as not
     * playing and gets play called again.
     */
    private fun clickPlayerPlayPause() {
        if (bindingRoot.playerView.player?.isPlaying == true) {
            playerPause()
        } else {
            playerPlay()
        }
    }

    private fun playerPlay() {
        // With no player attached the call is skipped, but the icon below still changes.
        bindingRoot.playerView.player?.play()
        // Change player controller icon to pause button
        bindingControl.exoPlay.setImageResource(R.drawable.ic_player_pause)
    }

    private fun playerPause() {
        bindingRoot.playerView.player?.pause()
        // Change player controller icon to play button
        bindingControl.exoPlay.setImageResource(R.drawable.ic_player_play)
    }

    /**
     * The 3000 ms timeout auto-hides the controller; the visibility listener set in onCreate then
     * turns useController off again.
     */
    private fun showPlayerController(visible: Boolean) {
        if (visible) {
            // The controller is off until first asked for; PlayerView shows nothing while it is off.
            bindingRoot.playerView.useController = true
            bindingRoot.playerView.controllerShowTimeoutMs = 3000
            bindingRoot.playerView.showController()
        } else {
            bindingRoot.playerView.hideController()
        }
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, showing hours only when above zero;
     * for example 3725.0 gives 5 s, 62 min, so 2 min and 1 h, read as "01:02:05", while 59.0 gives
     * "00:59".
     */
    private fun timeToString(sec: Double): String {
        val second = sec.toInt()
        val sx = second % 60
        val minute = ceil((second - sx) / 60.0).toInt()
        val mx = minute % 60
        val hour = ceil((minute - mx) / 60.0).toInt()

        var str = ""
        str += if (hour > 0) "${forceTwoDigit(hour)}:" else ""
        str += if (mx >= 0 || hour >= 0) "${forceTwoDigit(mx)}:" else ""
        str += forceTwoDigit(sx)
        return str
    }

    /**
     * Pads with leading zeros up to length; 7 gives "07", while 123 and -5 already have at least
     * two characters and are returned as they are.
     */
    private fun forceTwoDigit(inp: Int, length: Int = 2): String {
        val lx = length - inp.toString().length
        var x = ""
        if (lx > 0) {
            for (i in 0 until lx) {
                x += "0"
            }
            x += inp
        } else {
            x = inp.toString()
        }
        return x
    }

    /**
     * Called from onIsPlayingChanged; it always hides the info layout unless locked, and returns
     * early in PiP mode or when the controller is already in the requested state.
     */
    private fun setChannelInformation(controllerVisible: Boolean) {
        if (isLocked) return

        bindingRoot.layoutInfo.visibility = View.INVISIBLE

        // don't close in PiP mode
        if (isPipMode) return

        if (controllerVisible == bindingRoot.playerView.isControllerFullyVisible) return

        // Cancels any earlier pending task and schedules a new one after the controller timeout,
        // which hides the bottom bar and focuses play/pause unless the controller is fully visible
        // by then.
        if (controllerVisible) {
            bindingRoot.playerView.clearFocus()
            if (handlerInfo
                == null
            ) {
                handlerInfo = Handler(Looper.getMainLooper())
            }
            handlerInfo?.removeCallbacksAndMessages(null)
            handlerInfo?.postDelayed(
                {
                    if (bindingRoot.playerView.isControllerFullyVisible) return@postDelayed
                    selectionFragment.view?.visibility = View.GONE
                    bindingControl.exoPlay.requestFocus()
                },
                bindingRoot.playerView.controllerShowTimeoutMs.toLong(),
            )
        }
    }

    /**
     * The scheme name goes through toUUID and FrameworkMediaDrm; a supported scheme returns true
     * at once, and anything else opens a non-cancelable dialog offering the next channel or close
     * and returns false.
     */
    private fun isDeviceSupportDrm(name: String): Boolean {
        // DRM required
        val error = String.format(
            getString(com.wireguard.android.R.string.device_not_support_drm),
            name.uppercase(),
        )
        if (FrameworkMediaDrm.isCryptoSchemeSupported(name.toUUID())) {
            return true
        }

        AlertDialog.Builder(this).apply {
            setTitle("playback error")
            setMessage(error)
            setCancelable(false)
            setPositiveButton("Next") { _, _ ->
                switchChannel(CHANNEL_NEXT)
            }
            setNegativeButton("Close") { _, _ ->
                finish()
            }
            create()
            show()
        }
        return false
    }

    private fun playChannel() {
        // Plain HTTP sources send this user agent, while buildMediaSource sends the USER_AGENT
        // property.
        val userAgent = "Ak-iTv/1.0.16 (Android ${Build.VERSION.RELEASE})"

        // create data source factory
        val httpFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true).setUserAgent(userAgent)
        val defaultDataSourceFactory = DefaultDataSourceFactory(this, httpFactory)
        val mediaSourceFactory = DefaultMediaSourceFactory(defaultDataSourceFactory)

        val ip = preferences.getVideoServer()
        Log.d("video", "ip : $ip")
        // add data source to factory
        for (channelIndex in 0 until category?.channels?.size!!) {
            // HLS paths go through buildMediaSource with its own user agent; every other path goes
            // through the shared factory with a MIME type from buildMediaItem.
            if (category?.channels?.get(channelIndex)?.player_url?.contains(".m3u8") == true) {
                val url = "https://" + ip + category?.channels?.get(channelIndex)?.player_url?.trim()
                val videoSource: MediaSource = buildMediaSource(url, Application.context)
                mediaSources.add(videoSource)
            } else {
                val url = "https://" + ip + category?.channels?.get(channelIndex)?.player_url?.trim()
                val mediaSource = mediaSourceFactory.createMediaSource(buildMediaItem(url))
                mediaSources.add(mediaSource)
            }

            // Play the selected channel first
            if (streamUrlId == category?.channels?.get(channelIndex)?.id) {
                currentPlayingVideoId = channelIndex
                currentPlayingVideoName = category?.channels?.get(channelIndex)?.name
            }
        }

        trackSelector = DefaultTrackSelector(this)
        trackSelector.setParameters(DefaultTrackSelector.ParametersBuilder(applicationContext).build())

        // Custom Optimized LoadControl Max Buffer and Min Buffer
        val loadControl: LoadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 16))
            .setBufferDurationsMs(32 * 1024, 64 * 1024, 1024, 1024)
            .setTargetBufferBytes(-1)
            .setPrioritizeTimeOverSizeThresholds(true).build()

        // Build Player
        player = ExoPlayer.Builder(this, DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON))
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(trackSelector)
            .apply {
                if (preferences.getOptimizePrebuffer()) {
                    setLoadControl(loadControl)
                }
            }
            .build().also {
                it.addListener(PlayerListener())
            }
        bindingRoot.playerView.player = player
        bindingRoot.playerView.resizeMode = preferences.getResizeMode()
        // On non-TV devices repeat is off and video is scaled to fill the view, cropping edges as
        // needed.
        if (!isTelevision) {
            player?.repeatMode = Player.REPEAT_MODE_OFF
            player?.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        }
        bindingRoot.playerView.requestFocus()

        // Prepare the player with the source.
        player?.playWhenReady = true
        // The whole list is set first and the seek picks the start index before prepare, so
        // loading begins at the selected channel rather than the first one.
        player?.setMediaSources(mediaSources)
        player?.seekToDefaultPosition(currentPlayingVideoId)
        player?.prepare()

        // Speed and volume come from preferences after prepare and are kept for the whole
        // playlist.
        player?.setPlaybackParameters(PlaybackParameters(preferences.getSpeedMode()))
        player?.volume = preferences.getVolume()
    }

    private fun showTrackSelector(): Boolean {
        return true
    }

    /**
     * Always returns true so key handlers report the key as consumed, even when locked and nothing
     * moves.
     */
    private fun switchChannel(mode: Int): Boolean {
        if (isLocked) return true

        switchChannel(mode, false)

        bindingRoot.playerView.hideController()
        return true
    }

    /**
     * Wraps around both ends: with 5 sources, next from index 4 goes to 0 and previous from 0 goes
     * to 4; the category modes match neither branch and only save the position and resume
     * playback.
     */
    private fun switchChannel(mode: Int, lastCh: Boolean) {
        // 0 = next, 1 = prev
        when (mode) {
            CHANNEL_NEXT -> {
                if (currentPlayingVideoId < mediaSources.size - 1) {
                    currentPlayingVideoId++
                    isKeyCodeNext = true
                    player?.seekToDefaultPosition(currentPlayingVideoId)
                } else {
                    isKeyCodeNext = true
                    currentPlayingVideoId = 0
                    player?.seekToDefaultPosition(0)
                }
            }

            CHANNEL_PREVIOUS -> {
                if (currentPlayingVideoId > 0) {
                    currentPlayingVideoId--
                    isKeyCodeNext = false
                    player?.seekToDefaultPosition(currentPlayingVideoId)
                } else {
                    isKeyCodeNext = false
                    currentPlayingVideoId = mediaSources.size - 1
                    player?.seekToDefaultPosition(currentPlayingVideoId)
                }
            }
        }

        // save playback pos
        preferences.setLastWatchedChannelId(currentPlayingVideoId)
        // isPlaying is false both when paused and when buffering, so either case calls playerPlay,
        // which also sets the pause icon.
        if (bindingRoot.playerView.player?.isPlaying == false) {
            playerPlay()
        }
    }

    /**
     * A forced retry hands the full source list back to the player, seeks to the current index and
     * prepares again; without force it defers through AsyncSleep and then repeats with force.
     */
    private fun retryPlayback(force: Boolean) {
        if (force) {
            player?.playWhenReady = true
            player?.setMediaSources(mediaSources)
            player?.seekToDefaultPosition(currentPlayingVideoId)
            player?.prepare()
            preferences.setLastWatchedChannelId(currentPlayingVideoId)
        } else {
            AsyncSleep().task(object : AsyncSleep.Task {
                override fun onFinish() {
                    retryPlayback(true)
                }
            }).start(1)
        }
    }

    /**
     * Offers Next, Retry and Close; with autoretry the Retry label counts down from 30 and when
     * the countdown finishes the dialog is dismissed and playback retried.
     */
    private fun showMessage(msg: String, autoretry: Boolean) {
        val asyncSleep = AsyncSleep()
        var buttonRetry = "Retry"
        if (autoretry) buttonRetry = String.format(getString(R.string.btn_retry_count), 30)

        val dlg = AlertDialog.Builder(this).apply {
            setTitle(R.string.player_playback_error)
            setMessage(msg)
            setCancelable(false)
            setNegativeButton("Next") { dialog, _ ->
                switchChannel(CHANNEL_NEXT)
                player?.prepare() // a player stopped by an error stays idle until prepared again
                dialog.dismiss()
            }
            setPositiveButton(buttonRetry) { dialog, _ ->
                retryPlayback(true)
                dialog.dismiss()
            }
            setNeutralButton("Close") { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            // Any dismissal stops the countdown, so picking a button by hand cancels the pending
            // automatic retry.
            setOnDismissListener {
                asyncSleep.stop()
            }
            create()
        }.show()

        if (!autoretry) return

        asyncSleep.task(object : AsyncSleep.Task {
            override fun onCountDown(count: Int) {
                // Keeps the label in step with the countdown, falling back to plain "Retry" at
                // zero or below.
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).text =
                    if (count <= 0) "Retry" else
                        String.format(getString(R.string.btn_retry_count), count)
            }

            override fun onFinish() {
                dlg.dismiss()
                retryPlayback(true)
            }
        }).start(30)
    }

    /**
     * Sent by buildMediaSource on HLS requests, unlike the user agent that playChannel gives the
     * shared factory.
     */
    val USER_AGENT = "Ak-iTV-Drm"

    /**
     * Hides the bottom bar, loads tunnels if there are none, and checks readiness with the
     * interval argument 500 until tunnels exist, then requests the WireGuard permission;
     * doAfterGotWGPermission continues from there.
     */
    override fun onResume() {
        super.onResume()
        selectionFragment.view?.visibility = View.GONE // when first open hide selection screen
        if (tunnels == null || tunnels.isEmpty()) loadTunnels()
        wgCheckForReady(
            object : BaseWGActivity.WGCall {
                override fun isReady(): Boolean = tunnels != null && !tunnels.isEmpty()

                override fun doAfterReady() {
                    requestWGPermission()
                }
            },
            500,
        )

        inactivityViewModel.resetTimer()
    }

    /**
     * Leaving the screen pauses playback and runs quit, which takes tunnels down and finishes the
     * activity, so a pause ends this player.
     */
    override fun onPause() {
        super.onPause()
        Log.e("player", "onPause")

        inactivityViewModel.stopTimer()

        inactivityDialog?.dismiss()

        player?.playWhenReady = false // pause playback
        quit()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        player?.isPlaying
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Reapplied each time the window regains focus, such as after a dialog closes.
            window.setFullScreenFlags()
        }
    }

    /**
     * Arrives only for keys that a focused view's listener did not consume; the back button and
     * play/pause listeners consume every key, so keys pressed while either has focus do not reach
     * here.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Enter
        if (!bindingRoot.playerView.isControllerFullyVisible && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            showPlayerController(true)
            bindingControl.exoPlay.requestFocus()
            return true
        }

        if (isLocked) return true

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBack()
                return true
            }

            KeyEvent.KEYCODE_DPAD_CENTER -> {
                // With the controller up, centre acts on whichever control has focus: back
                // finishes, play/pause toggles, anything else refocuses play/pause.
                if (bindingRoot.playerView.isControllerFullyVisible) {
                    if (bindingControl.imgVBack.hasFocus()) {
                        finish()
                    } else if (bindingControl.exoPlay.hasFocus()) {
                        clickPlayerPlayPause()
                    } else {
                        showPlayerController(true)
                        bindingControl.exoPlay.requestFocus()
                    }
                } else {
                    showPlayerController(true)
                    bindingControl.exoPlay.requestFocus()
                }
                return true
            }

            KeyEvent.KEYCODE_MENU -> {
                // Menu moves focus to the bottom bar's popup button unless it already has it.
                if (!selectionFragment.listPopupWindowButton.isFocused) {
                    selectionFragment.listPopupWindowButton.requestFocus()
                }
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                if (player?.isPlaying == false) player?.play() else player?.pause()
                return true
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                // Toggle the bottom selection bar
                if (selectionFragment.isVisible) {
                    selectionFragment.view?.visibility = View.GONE
                } else {
                    selectionFragment.view?.visibility = View.VISIBLE

                    // Use postDelayed to allow the UI thread to process the visibility change
                    selectionFragment.listPopupWindowButton.postDelayed({
                        if (!selectionFragment.listPopupWindowButton.isFocused) {
                            selectionFragment.listPopupWindowButton.requestFocus()
                        }
                    }, 100)
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (bindingRoot.playerView.isControllerFullyVisible) {
                    bindingControl.exoPlay.requestFocus()
                } else {
                    showPlayerController(true)
                }
                return true
            }

            KeyEvent.KEYCODE_MEDIA_NEXT -> {
                return switchChannel(CHANNEL_NEXT)
            }

            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                return switchChannel(CHANNEL_PREVIOUS)
            }

            KeyEvent.KEYCODE_PAGE_UP -> {
                return switchChannel(CHANNEL_PREVIOUS)
            }

            KeyEvent.KEYCODE_PAGE_DOWN -> {
                return switchChannel(CHANNEL_NEXT)
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                player?.play()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                player?.pause()
                return true
            }

            else -> {
                // Rewind and fast forward seek only in a window that is not live; on a live window
                // they fall through.
                if (player?.isCurrentWindowLive == false) {
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                        player?.seekBack()
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                        player?.seekForward()
                        return true
                    }
                }

                // With the controller fully shown, remaining keys get the default handling instead
                // of changing channel.
                if (bindingRoot.playerView.isControllerFullyVisible) return super.onKeyUp(keyCode, event)

                // Reverse navigation swaps which D-pad axis changes channel and which selects the
                // category modes.
                if (!preferences.getReverseNavigation()) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> return switchChannel(CATEGORY_UP)
                        KeyEvent.KEYCODE_DPAD_DOWN -> return switchChannel(CATEGORY_DOWN)
                        KeyEvent.KEYCODE_DPAD_LEFT -> return switchChannel(CHANNEL_PREVIOUS)
                        KeyEvent.KEYCODE_DPAD_RIGHT -> return switchChannel(CHANNEL_NEXT)
                    }
                } else {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> return switchChannel(CHANNEL_NEXT)
                        KeyEvent.KEYCODE_DPAD_DOWN -> return switchChannel(CHANNEL_PREVIOUS)
                        KeyEvent.KEYCODE_DPAD_LEFT -> return switchChannel(CATEGORY_UP)
                        KeyEvent.KEYCODE_DPAD_RIGHT -> return switchChannel(CATEGORY_DOWN)
                    }
                }
            }
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * On television a second back within 2000 ms of the first exits through
     * self_handleOnBackPressed; otherwise it arms the flag, shows a toast and returns false.
     */
    private fun onBack(): Boolean {
        if (isTelevision && doubleBackToExitPressedOnce) {
            self_handleOnBackPressed()
            return true
        }
        doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Press back again to exit!", Toast.LENGTH_SHORT).show()
        Handler(Looper.getMainLooper()).postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        return false
    }

    /**
     * Releases the player, stops the login poll and unregisters the receiver before the base
     * teardown; the inactivity dialog is dismissed after it.
     */
    override fun onDestroy() {
        player?.release()
        stopPeriodicApiCalls()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()

        // Avoid memory leak
        inactivityDialog?.dismiss()
        inactivityDialog = null
    }

    /**
     * HLS only: the DefaultDataSourceFactory with USER_AGENT is wrapped in
     * CustomDataSourceFactory, and the HLS factory builds the source from the URI.
     */
    fun buildMediaSource(source: String, context: Context): MediaSource {
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context, USER_AGENT)
        val customDataSourceFactory = CustomDataSourceFactory(dataSourceFactory)
        return HlsMediaSource.Factory(
            customDataSourceFactory,
        ).createMediaSource(MediaItem.fromUri(source))
    }

    /**
     * Picks the MIME type by substring, checking ".mp4", then ".m3u8", then ".mpd", with MP4 as
     * the fallback; a URL ending ".mpd" becomes DASH.
     */
    private fun buildMediaItem(uri: String): MediaItem {
        var mime: String = MimeTypes.APPLICATION_MP4
        if (uri.contains(".mp4")) mime = MimeTypes.APPLICATION_MP4 else {
            if (uri.contains(".m3u8")) {
                mime = MimeTypes.APPLICATION_M3U8
            } else if (uri.contains(".mpd")) {
                mime = MimeTypes.APPLICATION_MPD
            } else {
                mime = MimeTypes.APPLICATION_MP4
            }
        }

        return MediaItem.Builder()
            .setUri(uri)
            .setMimeType(mime)
            .build()
    }

    /**
     * Every touch or key interaction is passed to the view model that drives the inactivity timer.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        inactivityViewModel.onUserInteraction()
        Log.d("LoginActivity", "onUserInteraction - Forwarded to ViewModel")
    }

    /**
     * Turns all tunnels on, then waits with interval argument 100 until a tunnel is UP, or until
     * there are no tunnels at all, before starting playback.
     */
    override fun doAfterGotWGPermission() {
        toggleAllTunnels(true)

        wgCheckForReady(
            object : BaseWGActivity.WGCall {
                override fun isReady(): Boolean {
                    if (tunnels == null || tunnels.isEmpty()) return true // just leave
                    for (t in tunnels) if (t.state === Tunnel.State.UP) return true
                    return false
                }

                override fun doAfterReady() {
                    // An empty but non-null tunnel list counts as ready and still starts playback.
                    if (tunnels != null) _init()
                }
            },
            100,
        )
    }

    /**
     * Reads the CategoryModel under CHANNEL_LIST with the typed API from API 33 and the older call
     * below that, then builds and starts the player.
     */
    private fun _init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            category =
                intent?.getParcelableExtra("CHANNEL_LIST", CategoryModel::class.java)
            channels = category?.channels
        } else {
            category =
                intent?.getParcelableExtra<CategoryModel>("CHANNEL_LIST")
            channels = category?.channels
        }
        playChannel()
    }

    private fun startSpeedTest(speedTestSocket: SpeedTestSocket) {
        speedTestSocket.startDownload("https://10.2.0.1/download/Test_bw.mp4", 15000)
    }

    /**
     * Saves the position, clears the inherited handler's pending work, turns tunnels off and
     * removes them, then reloads tunnels until none remain and finishes, opening login first if
     * another device took over.
     */
    private fun quit() {
        preferences.setLastWatchedChannelId(currentPlayingVideoId)
        handler.removeCallbacksAndMessages(null)

        toggleAllTunnels(false)
        removeAllTunnels()
        wgCheckForReady(
            object : BaseWGActivity.WGCall {
                override fun isReady(): Boolean {
                    if (tunnels == null || tunnels.isEmpty()) {
                        Log.d("VideoActivity.TAG", "tunnels is empty")
                        return true
                    }
                    loadTunnels()
                    return false
                }

                override fun doAfterReady() {
                    if (isAnotherDeviceLoggedIn) {
                        // Cleared before opening login so the flag does not carry over to a later
                        // quit.
                        isAnotherDeviceLoggedIn = false
                        startActivity(Intent(this@PlayerTvActivity, TVLoginActivity::class.java))
                        finish()
                    } else {
                        finish()
                    }
                }
            },
            500,
        )
    }

    /**
     * Shared exit used by the back dispatcher and the another-device listeners: pauses and
     * releases the player, then quits.
     */
    fun self_handleOnBackPressed() {
        Log.d("finish", "handleOnBackPressed...")
        player?.pause()
        player?.release()
        quit()
    }

    /**
     * Uses the channel's id as a playlist index: with 3 sources id 2 seeks to index 2, while id 7
     * falls back to index 0.
     */
    override fun onChannelSelected(videosItem: Channels) {
        Log.e("category", " channel id: " + videosItem.name + " " + videosItem.id + " mediasize: " + mediaSources.size)
        currentPlayingVideoName = videosItem.name
        closeCategorySheet()
        if (videosItem.id <= mediaSources.size - 1) {
            currentPlayingVideoId = videosItem.id
            isKeyCodeNext = true
            player?.seekToDefaultPosition(currentPlayingVideoId)
        } else {
            isKeyCodeNext = true
            currentPlayingVideoId = 0
            player?.seekToDefaultPosition(0)
        }
        // save playback pos
        preferences.setLastWatchedChannelId(currentPlayingVideoId)
    }

    /**
     * Same teardown as quit, but always shows a logout toast and opens the login screen once no
     * tunnels remain.
     */
    private fun quitToLogin() {
        preferences.setLastWatchedChannelId(currentPlayingVideoId)
        handler.removeCallbacksAndMessages(null)

        toggleAllTunnels(false)
        removeAllTunnels()
        wgCheckForReady(
            object : BaseWGActivity.WGCall {
                override fun isReady(): Boolean {
                    if (tunnels == null || tunnels.isEmpty()) {
                        Log.d("VideoActivity.TAG", "tunnels is empty")
                        return true
                    }
                    loadTunnels()
                    return false
                }

                override fun doAfterReady() {
                    Toast.makeText(this@PlayerTvActivity, "Logout Successfully.", Toast.LENGTH_SHORT).show()
                    startActivity(Intent(this@PlayerTvActivity, TVLoginActivity::class.java))
                    finish()
                }
            },
            500,
        )
    }

    override fun onCategoryCloseClicked() {
        closeCategorySheet()
    }

    /**
     * Releases the player before quitToLogin tears down the tunnels.
     */
    override fun onCategoryLogoutClicked() {
        closeCategorySheet()
        player?.pause()
        player?.release()
        quitToLogin()
    }

    /**
     * Pauses while the speed test runs and resumes when it ends.
     */
    override fun onSpeedTestClicked(isTesting: Boolean) {
        if (isTesting) playerPause() else playerPlay()
    }

    /**
     * Repeats the another-device check every 60000 ms until onDestroy cancels apiJob; a failed
     * call is skipped and the loop carries on.
     */
    private fun initLogoutIfUserLoggedInInAnotherDevice() {
        apiJob =
            CoroutineScope(
                Dispatchers.IO,
            ).launch {
                while (isActive) {
                    try {
                        logoutIfUserLoggedInInAnotherDevice()
                    } catch (e: Exception) {
                        // Ignore and retry on the next cycle
                    }
                    delay(60000) // Wait 60 seconds before next call
                }
            }
    }

    private fun stopPeriodicApiCalls() {
        apiJob?.cancel()
    }

    /**
     * Dismisses any open sheet with the same tag first, then opens a new one showing the current
     * channel's name.
     */
    fun openCategorySheet() {
        closeCategorySheet()
        val categoryFragment = CategoryDialogFragment(currentPlayingVideoName)
        if (!categoryFragment.isVisible) {
            categoryFragment.show(supportFragmentManager, "categorySheetFragment")
        }
    }

    /**
     * Matches on both the dialog type and the tag used by openCategorySheet, leaving other dialogs
     * alone.
     */
    fun closeCategorySheet() {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is CategoryDialogFragment) {
                if (fragment.getTag().equals("categorySheetFragment")) {
                    fragment.dismiss()
                }
            }
        }
    }

    override fun onTvOnDetected() {
        // Nothing to do when the TV turns on
    }

    /**
     * Pauses only when something is actually playing, but shows the toast every time.
     */
    override fun onTvOffDetected() {
        Toast.makeText(this, "TV Off", Toast.LENGTH_LONG).show()
        if (bindingRoot.playerView.player?.isPlaying == true) {
            playerPause()
        }
    }

    /**
     * Always returns false.
     */
    override fun onSelectedTunnelChanged(
        oldTunnel: ObservableTunnel?,
        newTunnel: ObservableTunnel?,
    ): Boolean = false

    /**
     * READY clears the retry counter, and ENDED restarts the whole playlist at the current index
     * through a forced retry.
     */
    private inner class PlayerListener : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    errorCounter = 0
                }

                Player.STATE_ENDED -> {
                    retryPlayback(true)
                }

                else -> {}
            }
        }
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if (isPlaying) setChannelInformation(true)
        }

        /**
         * Ignores errors while playback is paused; with a connection it retries up to 5 times in a
         * row, so the sixth consecutive error without reaching READY opens the auto-retry dialog.
         */
        override fun onPlayerError(error: PlaybackException) {
            if (player != null && !player!!.playWhenReady) return

            if (errorCounter < 5 && network.isConnected()) {
                errorCounter++
                retryPlayback(true)
            } else {
                // The format string has no specifiers, so the message is exactly "player error"
                // and the other arguments are ignored.
                val msg = String.format(
                    "player error",
                    error.errorCode,
                    error.errorCodeName,
                    error.message,
                )
                showMessage(msg, true)
            }
        }

        /**
         * Returns early until track mapping exists; unsupported video opens the error dialog
         * without auto-retry, while unsupported audio alone only shows a toast.
         */
        override fun onTracksChanged(tracks: Tracks) {
            val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return

            val hasUnsupportedTrackVideo = mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
            val hasUnsupportedTrackAudio = mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS

            val trackType = when {
                hasUnsupportedTrackVideo && hasUnsupportedTrackAudio -> "video & audio"
                hasUnsupportedTrackVideo -> "video"
                else -> "audio"
            }
            val trackLabel = String.format("error unsupported", trackType)

            if (hasUnsupportedTrackVideo) {
                // Handle video track error
                showMessage(trackLabel, false)
            } else if (hasUnsupportedTrackAudio) {
                Toast.makeText(applicationContext, trackLabel, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * These fields are shared by all instances; isPipMode is read by setChannelInformation, and
     * PLAYER_CALLBACK is both the broadcast action and the extra key the receiver reads.
     */
    companion object {
        var isPipMode = false
        var isFirst: Boolean = true
        private const val CHANNEL_NEXT = 0
        private const val CHANNEL_PREVIOUS = 1
        private const val CATEGORY_UP = 2
        private const val CATEGORY_DOWN = 3
        const val PLAYER_CALLBACK = "PLAYER_CALLBACK"
        const val CLOSE_PLAYER = "CLOSE_PLAYER"
        const val RETRY_PLAYBACK = "RETRY_PLAYBACK"
    }
}
