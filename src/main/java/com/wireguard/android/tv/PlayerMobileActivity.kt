/*
 * Plays one category's channels as a single ExoPlayer playlist on phones and tablets. onCreate
 * fixes landscape, places a SelectionFragment, routes back presses to self_handleOnBackPressed,
 * reads the starting channel id, attaches the swipe listener and starts a loop that calls
 * AKUtils.isUserLoggedInInAnotherDevice every 60 seconds, plus one-off version and notification
 * requests. onResume loads the tunnels and requests WireGuard permission; doAfterGotWGPermission
 * turns every tunnel on and then calls playChannel. Pause, back and logout all end in quit, which
 * saves the channel index, takes the tunnels down and removes them before finish runs.
 */
package com.wireguard.android.tv

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.core.content.IntentCompat
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import com.wireguard.android.R
import com.wireguard.android.activity.BaseWGActivity
import com.wireguard.android.backend.Tunnel
import com.wireguard.android.databinding.ActivityMobilePlayerBinding
import com.wireguard.android.model.ObservableTunnel
import com.wireguard.android.tv.channel.SelectionFragment
import com.wireguard.android.tv.model.CategoryModel
import com.wireguard.android.tv.model.Channels
import com.wireguard.android.tv.utils.Preferences
import com.wireguard.android.util.AKUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The channel player for touch screens: swipes switch channels and show or hide the top bar.
 */
class PlayerMobileActivity :
    BaseWGActivity(),
    SelectionFragment.OnChangeListener {
    /**
     * Holds only the 60 s loop, so stopPeriodicApiCalls can cancel it; the version and
     * notification job is not kept.
     */
    private var apiJob: Job? = null
    private val preferences: Preferences = Preferences()
    lateinit var bindingRoot: ActivityMobilePlayerBinding
    lateinit var selectionFragment: SelectionFragment
    private var player: ExoPlayer? = null
    /**
     * Filled by playChannel in the list's order, so an index here is also the ExoPlayer window
     * index used by every seek.
     */
    private val mediaSources = mutableListOf<MediaSource>()
    /**
     * An index into mediaSources, not a channel id; this is what gets saved as the last watched
     * channel.
     */
    private var currentPlayingVideoId = 0
    /**
     * The channel id from the STREAM_URL_ID extra, 0 when absent; playChannel compares it with
     * each channel's id to find the starting index.
     */
    private var streamUrlId = 0
    /**
     * When true, quit opens TVLoginActivity before finishing and resets the flag.
     */
    var anotherDeviceLoggedIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        bindingRoot = ActivityMobilePlayerBinding.inflate(layoutInflater)
        setContentView(bindingRoot.root)

        // The fragment gets this activity as its listener, so channel picks, logout and speed test
        // clicks come back to the OnChangeListener overrides below.
        selectionFragment = SelectionFragment.newInstance(this)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.channel_selection_fragment_container, selectionFragment)
            .commit()

        // Back goes through self_handleOnBackPressed so the player is released and the tunnels
        // removed before the activity finishes.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    self_handleOnBackPressed()
                }
            },
        )
        streamUrlId = intent.getIntExtra("STREAM_URL_ID", 0)
        bindingRoot.playerView.setOnTouchListener(
            PlayerSwipeListener(
                this,
                AnimationUtils.loadAnimation(this, R.anim.slide_in),
                AnimationUtils.loadAnimation(this, R.anim.slide_enter),
            ),
        )

        // Every 60 s: another device logged in or no active plan -> leave (see the handlers).
        apiJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                // A failed check is swallowed here so one error does not end the loop.
                try {
                    AKUtils.isUserLoggedInInAnotherDevice(
                        AnotherDeviceLoginHandler(this@PlayerMobileActivity),
                        AnotherDeviceLoginProfileHandler(this@PlayerMobileActivity),
                    )
                } catch (e: Exception) {
                    // Ignore and retry on the next cycle
                }
                // delay sits outside the try, so cancelling apiJob ends the loop here rather than
                // being caught by the catch above.
                delay(60000)
            }
        }
        // This scope is neither stored nor cancelled in onDestroy.
        CoroutineScope(Dispatchers.IO).launch {
            AKUtils.getVersionNameFromServer(AppVersionResponseHandler(this@PlayerMobileActivity))
            AKUtils.getNotifications(NotificationsResponseHandler(this@PlayerMobileActivity))
        }
    }

    /**
     * As in PlayerTvActivity: once tunnels are known, permission is requested; playback is built in
     * doAfterGotWGPermission.
     */
    override fun onResume() {
        super.onResume()
        // The selection panel is hidden again each time the activity comes back to the foreground.
        selectionFragment.view?.visibility = View.GONE
        // The tunnels are loaded only when none are held yet.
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
    }

    override fun onPause() {
        super.onPause()
        // Pause leaves by the same path as back, except the player is only paused here and
        // released later in onDestroy.
        player?.playWhenReady = false
        quit()
    }

    override fun onDestroy() {
        // Only the 60 s loop is cancelled here; after a back press the player has already been
        // released.
        player?.release()
        stopPeriodicApiCalls()
        super.onDestroy()
    }

    override fun doAfterGotWGPermission() {
        toggleAllTunnels(true)
        wgCheckForReady(
            object : BaseWGActivity.WGCall {
                override fun isReady(): Boolean {
                    // The check passes once any tunnel reports UP, or at once when there are no
                    // tunnels, in which case playback starts without one.
                    if (tunnels == null || tunnels.isEmpty()) return true
                    for (t in tunnels) if (t.state === Tunnel.State.UP) return true
                    return false
                }

                override fun doAfterReady() {
                    if (tunnels != null) playChannel()
                }
            },
            100,
        )
    }

    /**
     * Every channel of the list becomes one media source; playback starts at the chosen one.
     */
    private fun playChannel() {
        // If the CHANNEL_LIST extra is missing, no sources are added and the player starts with an
        // empty playlist.
        val category =
            IntentCompat.getParcelableExtra(intent, "CHANNEL_LIST", CategoryModel::class.java)
        val mediaSourceFactory = DefaultMediaSourceFactory(this)
        val ip = preferences.getVideoServer()
        category?.channels?.forEachIndexed { index, channel ->
            val url = "https://" + ip + channel.player_url?.trim()
            mediaSources.add(mediaSourceFactory.createMediaSource(MediaItem.fromUri(url)))
            // If several channels share the id, the last match wins; with no match the starting
            // index keeps its current value, 0 on the first run.
            if (streamUrlId == channel.id) currentPlayingVideoId = index
        }
        player = ExoPlayer.Builder(this).build()
        bindingRoot.playerView.player = player
        player?.playWhenReady = true
        player?.setMediaSources(mediaSources)
        // The starting window is chosen before prepare, so loading begins at the selected channel
        // instead of the first.
        player?.seekToDefaultPosition(currentPlayingVideoId)
        player?.prepare()
    }

    /**
     * Mode 0 moves to the next channel and 1 to the previous, both wrapping around.
     */
    fun switchChannel(mode: Int) {
        if (mediaSources.isEmpty()) return
        // Going back is done by adding size − 1, so the modulo never sees a negative number: with
        // 5 sources at index 0, previous gives (0 + 4) % 5 = 4, and next from 4 gives (4 + 1) % 5
        // = 0.
        val step = if (mode == 0) 1 else mediaSources.size - 1
        currentPlayingVideoId = (currentPlayingVideoId + step) % mediaSources.size
        player?.seekToDefaultPosition(currentPlayingVideoId)
        preferences.setLastWatchedChannelId(currentPlayingVideoId)
        player?.play()
    }

    fun setBlingIcon(view: View) {
        view.visibility = View.VISIBLE
        // Each call shows the view and posts its own hide 500 ms later, so a second call within
        // that time is hidden by the first call's timer.
        view.postDelayed({ view.visibility = View.GONE }, 500)
    }

    fun stopPeriodicApiCalls() {
        apiJob?.cancel()
    }

    /**
     * The player is released before the tunnels are taken down.
     */
    fun self_handleOnBackPressed() {
        Log.d("finish", "handleOnBackPressed...")
        // Playback stops and the player is released at once, while the tunnels are still being
        // taken down.
        player?.pause()
        player?.release()
        quit()
    }

    /**
     * As in PlayerTvActivity: saves the channel, takes the tunnels down and removes them, then
     * finishes, opening login when the flag is set.
     */
    private fun quit() {
        preferences.setLastWatchedChannelId(currentPlayingVideoId)
        // Drops every pending callback and message on the inherited handler before the shutdown
        // check is set up.
        handler.removeCallbacksAndMessages(null)

        toggleAllTunnels(false)
        removeAllTunnels()
        wgCheckForReady(
            object : BaseWGActivity.WGCall {
                override fun isReady(): Boolean {
                    // While any tunnel remains, the check reloads the list and answers false; only
                    // a null or empty list lets doAfterReady run.
                    if (tunnels == null || tunnels.isEmpty()) return true
                    loadTunnels()
                    return false
                }

                override fun doAfterReady() {
                    // The flag is cleared before TVLoginActivity starts; the activity finishes in
                    // both cases.
                    if (anotherDeviceLoggedIn) {
                        anotherDeviceLoggedIn = false
                        startActivity(Intent(this@PlayerMobileActivity, TVLoginActivity::class.java))
                    }
                    finish()
                }
            },
            500,
        )
    }

    /**
     * The channel's id is the position in mediaSources; an id past the last one plays the first.
     */
    override fun onChannelSelected(videosItem: Channels) {
        // For example, with 10 sources, id 3 plays index 3 and id 12 plays index 0. Unlike
        // switchChannel, this does not call play.
        currentPlayingVideoId = if (videosItem.id <= mediaSources.size - 1) videosItem.id else 0
        player?.seekToDefaultPosition(currentPlayingVideoId)
        preferences.setLastWatchedChannelId(currentPlayingVideoId)
    }

    /**
     * Closing the panel needs no action here.
     */
    override fun onCategoryCloseClicked() {
    }

    /**
     * Logout leaves the same way as the login check: the flag routes quit to login.
     */
    override fun onCategoryLogoutClicked() {
        // Setting the flag first makes the back path end on the login screen.
        anotherDeviceLoggedIn = true
        self_handleOnBackPressed()
    }

    override fun onSpeedTestClicked(isTesting: Boolean) {
        // Playback pauses while a speed test runs and resumes when it ends.
        if (isTesting) player?.pause() else player?.play()
    }

    /**
     * Returns false for any pair of tunnels.
     */
    override fun onSelectedTunnelChanged(
        oldTunnel: ObservableTunnel?,
        newTunnel: ObservableTunnel?,
    ): Boolean = false
}
