/*
 * Builds a TV top bar with two focusable containers: a category dropdown whose items open a nested
 * channel popup, and a menu popup with profile, bandwidth test and logout entries. Category and
 * current-channel data come from ChannelViewModel LiveData, and channel picks, logout and
 * speed-test state are reported outward through OnChangeListener. The two containers' key
 * listeners hand focus to each other, so both are set up in onViewCreated before any key can
 * arrive. The bandwidth test runs a download on a single-thread executor, and every view change is
 * posted back to the main looper through a Handler.
 */
package com.wireguard.android.tv.channel

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.wireguard.android.R
import com.wireguard.android.tv.model.Channels
import com.wireguard.android.util.DialogUtils
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SelectionFragment : Fragment() {
    /**
     * Scoped to this fragment by viewModels(), so categories already loaded survive view
     * recreation and are checked before reloading in setupDropdown.
     */
    private val viewModel: ChannelViewModel by viewModels()

    /**
     * Assigned in setupMenu; the dropdown's DPAD_RIGHT handler reads it, which works only because
     * both setups run before any key event is delivered.
     */
    lateinit var menuContainer: LinearLayout
    lateinit var listPopupWindowButton: LinearLayout
    private lateinit var currentChannelTv: TextView

    /**
     * A plain field set by newInstance, not stored in arguments; every call site uses ?. so a null
     * listener just drops the event.
     */
    var onChangeListener: OnChangeListener? = null

    companion object {
        /**
         * Width in dp shared by all three popups; dpToPx turns it into pixels, e.g. 200 at density
         * 2.0 gives 400 px.
         */
        val SELECTION_ITEM_WIDTH = 200.0f

        fun newInstance(onChangeListener: OnChangeListener? = null): SelectionFragment {
            val fragment = SelectionFragment()
            fragment.onChangeListener = onChangeListener
            return fragment
        }
    }

    /**
     * onSpeedTestClicked receives true when a test starts and false once it completes or fails.
     */
    interface OnChangeListener {
        fun onChannelSelected(videosItem: Channels)
        fun onCategoryCloseClicked()
        fun onCategoryLogoutClicked()
        fun onSpeedTestClicked(isTesting: Boolean)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_dropdown, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (context != null) {
            setupDropdown(view)
            setupMenu(view)
        }

        listPopupWindowButton.requestFocus()
        listPopupWindowButton.requestFocus()
    }

    private fun setupMenu(view: View) {
        menuContainer = view.findViewById(R.id.menu_dropdown_container)

        // Only ACTION_UP events are acted on. DPAD_UP, down and up, returns false so focus can leave
        // the bar upwards. Every other key, including its ACTION_DOWN, is consumed, so the default
        // focus search never runs from here.
        menuContainer.setOnKeyListener { _, keyCode, keyEvent ->
            when {
                (keyEvent.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) -> {
                    listPopupWindowButton.requestFocus()
                }

                (keyEvent.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) -> {
                    // callOnClick runs the click listener set below, which shows the menu popup,
                    // so D-pad center and a touch click behave the same.
                    menuContainer.callOnClick()
                }

                (keyCode == KeyEvent.KEYCODE_DPAD_UP) -> {
                    return@setOnKeyListener false
                }

            }
            true
        }

        // Modal, so the popup takes key input until dismissed; it is anchored under menuContainer.
        val listPopupWindow = ListPopupWindow(requireContext(), null)

        // Set the background drawable of the popup window
        val background: Drawable? = AppCompatResources.getDrawable(
            requireContext(), R.drawable.popup_background
        )
        listPopupWindow.setBackgroundDrawable(background)
        listPopupWindow.setAnchorView(menuContainer)
        listPopupWindow.width = dpToPx(SELECTION_ITEM_WIDTH, requireContext()).toInt()
        listPopupWindow.isModal = true

        // Add items to the list
        val popUpMenuList = listOf("Profile", "Bandwidth Test", "Logout")
        // Positions in the click listener follow this list's order (0 profile, 1 bandwidth test, 2
        // logout); reordering the list means changing the when branches too.
        listPopupWindow.setAdapter(
            ChannelListAdapter(
                requireContext(), R.layout.list_popup_window_child_item, popUpMenuList
            )
        )

        // The popup is dismissed first, so the dialog or logout flow starts with no menu left open
        // over it.
        listPopupWindow.setOnItemClickListener { _, _, position, _ ->
            listPopupWindow.dismiss()
            when (position) {
                0 -> {
                    DialogUtils.showProfileInfoDialog(requireContext()) {

                    }
                }

                1 -> {
                    openSpeedTestUi()
                }

                2 -> {
                    onChangeListener?.onCategoryLogoutClicked()
                }
            }
        }

        // Show the popup window when the button is clicked
        menuContainer.setOnClickListener {
            listPopupWindow.show()
        }
    }

    private fun setupDropdown(
        view: View,
    ) {
        listPopupWindowButton = view.findViewById(R.id.dropdown_container)

        // Same key scheme as the menu: ACTION_UP of right moves focus to the menu, center opens
        // the popup, up passes through, and every other key is consumed.
        listPopupWindowButton.setOnKeyListener { _, keyCode, keyEvent ->
            when {
                (keyEvent.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) -> {
                    menuContainer.requestFocus()
                }

                (keyEvent.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) -> {
                    listPopupWindowButton.callOnClick()
                }

                (keyCode == KeyEvent.KEYCODE_DPAD_UP) -> {
                    return@setOnKeyListener false
                }

            }
            true
        }

        currentChannelTv = view.findViewById(R.id.dropdown_text)
        // Category popup; its adapter and item listener are filled in only once the categories
        // LiveData emits.
        val listPopupWindow = ListPopupWindow(requireContext(), null)

        // Set the background drawable of the popup window
        val background: Drawable? =
            AppCompatResources.getDrawable(requireContext(), R.drawable.popup_background)
        listPopupWindow.setBackgroundDrawable(background)
        listPopupWindow.setAnchorView(listPopupWindowButton)
        listPopupWindow.width = dpToPx(SELECTION_ITEM_WIDTH, requireContext()).toInt()
        listPopupWindow.isModal = true

        // Add items to the list
        viewModel.categories.observe(viewLifecycleOwner) { categories ->
            val popUpMenuList = categories.map { it.name.orEmpty() }
            // Each emission rebuilds the adapter; null category names are shown as empty rows.
            val categoryAdapter = ChannelListAdapter(
                requireContext(), R.layout.list_popup_window_item, popUpMenuList
            )
            listPopupWindow.setAdapter(categoryAdapter)

            // The listener captures this emission's categories list, so itemPosition indexes the
            // same list the adapter displays.
            listPopupWindow.setOnItemClickListener { _, childView, itemPosition, _ ->
                // Open the channels of the chosen category next to it
                val channels = categories[itemPosition].channels
                // A category with null channels still opens a popup, just an empty one.
                showChannelsPopup(channels ?: emptyList(), childView, listPopupWindow)
            }
        }

        viewModel.currentPlayingChannelName.observe(viewLifecycleOwner) { channelName ->
            currentChannelTv.text = channelName
        }

        // Any change to the last watched channel triggers a reload, so categories emit again and
        // the adapter above is rebuilt.
        viewModel.lastWatchedChannelLiveData.observe(viewLifecycleOwner) {
            viewModel.loadChannels()
        }

        listPopupWindowButton.setOnClickListener {
            listPopupWindow.show()
        }

        // Loads only when no categories are cached yet; after view recreation the retained
        // ViewModel's value is reused.
        if (viewModel.categories.value == null) {
            viewModel.loadChannels()
        }
    }

    private fun showChannelsPopup(
        channels: List<Channels>, anchorView: View?, parentPopupWindow: ListPopupWindow?
    ) {
        // Without an anchor row nothing is shown and the category popup stays open.
        if (anchorView == null) return

        val listPopupWindow = ListPopupWindow(requireContext(), null)
        listPopupWindow.setBackgroundDrawable(
            AppCompatResources.getDrawable(requireContext(), R.drawable.popup_background)
        )
        listPopupWindow.isModal = true
        listPopupWindow.width = dpToPx(SELECTION_ITEM_WIDTH, requireContext()).toInt()

        // On API 31 and up the channel list is placed beside the tapped category row: shifted
        // right by its width plus 10 dp and up by its height, e.g. a 400 px wide, 80 px tall row
        // at density 2.0 gives offsets 420 and -80.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listPopupWindow.horizontalOffset = anchorView.width + dpToPx(10f, requireContext()).toInt()
            listPopupWindow.verticalOffset = -anchorView.height
        }

        // Below API 31 no offsets are set and the list drops down under the dropdown button
        // instead of the row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listPopupWindow.anchorView = anchorView
        } else listPopupWindow.anchorView = listPopupWindowButton

        val channelList = channels.map { it.name }

        listPopupWindow.setAdapter(
            ChannelListAdapter(
                requireContext(), R.layout.list_popup_window_child_item, channelList
            )
        )

        // position indexes the same channels list that was mapped into the adapter.
        listPopupWindow.setOnItemClickListener { _, _, position, _ ->
            listPopupWindow.dismiss()
            onChangeListener?.onChannelSelected(channels[position])
        }

        // Closing the channel list, by a pick or by back, also closes the category popup, so both
        // levels disappear together.
        listPopupWindow.setOnDismissListener {
            parentPopupWindow?.dismiss()
        }

        listPopupWindow.show()
    }

    /**
     * Multiplies by screen density, e.g. 10 dp at density 1.5 gives 15.0; callers truncate with
     * toInt.
     */
    private fun dpToPx(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * metrics.density
    }

    /**
     * Shows a full-screen dialog and measures download bandwidth in the background.
     */
    private fun openSpeedTestUi() {
        val dialog = Dialog(requireContext(), R.style.FullScreenDialogTheme)
        // A fresh executor per dialog; it is shut down only by the close handlers below.
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        // The executor task and the library callbacks may run off the main thread, so every view
        // change and listener call is posted through this main-looper handler.
        val handler = Handler(Looper.getMainLooper())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the back key cannot dismiss it directly; closing goes through
        // llCloseSpeed, which also cleans up the executor and handler.
        dialog.setCancelable(false)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.speed_test_dialog)

        val llCloseSpeed = dialog.findViewById<LinearLayout>(R.id.llCloseSpeed)
        val progressSpeed = dialog.findViewById<ProgressBar>(R.id.progressSpeed)
        val tvSpeedTestConfirm = dialog.findViewById<TextView>(R.id.tvSpeedTesting)
        val tvSpeedTestResult = dialog.findViewById<TextView>(R.id.tvSpeedTestingResult)
        tvSpeedTestResult.text = "Please wait, Bandwidth Testing...."
        // Initial state: only the spinner and waiting text show; the close control and confirm
        // text appear once a result or error arrives.
        llCloseSpeed.visibility = View.GONE
        progressSpeed.visibility = View.VISIBLE
        tvSpeedTestConfirm.visibility = View.GONE
        executor.execute {
            // Posted so the listener hears that a test started on the main thread.
            handler.post {
                onChangeListener?.onSpeedTestClicked(true)
            }

            val speedTestSocket = SpeedTestSocket()
            speedTestSocket.addSpeedTestListener(object : ISpeedTestListener {
                override fun onCompletion(report: SpeedTestReport) {
                    // called when download/upload is complete
                    val rate: BigDecimal = report.transferRateBit
                    // transferRateBit is bits per second; dividing by 1,000,000 gives Mbps, e.g.
                    // 12,345,678 gives "12.35". Dividing by a power of ten always ends, so
                    // BigDecimal.divide without a scale cannot throw here.
                    var speedMbps = String.format(
                        Locale.US, "%.2f", (rate.divide(BigDecimal(1000000))).toDouble()
                    )
                    speedMbps = speedMbps.replace(",", "")
                    handler.post {
                        // Focus moves to the close control so its key listener receives D-pad
                        // center or back.
                        llCloseSpeed.visibility = View.VISIBLE
                        llCloseSpeed.requestFocus()
                        progressSpeed.visibility = View.GONE
                        tvSpeedTestConfirm.visibility = View.VISIBLE
                        tvSpeedTestResult.text = "Bandwidth: $speedMbps Mbps"
                        onChangeListener?.onSpeedTestClicked(false)
                    }
                }

                override fun onError(speedTestError: SpeedTestError, errorMessage: String) {
                    // called when an error occurs
                    println("[onError] errorMessage : $errorMessage ${speedTestError.name}")
                    handler.post {
                        // Same end state as completion, with the library's error text in place of
                        // the rate.
                        llCloseSpeed.visibility = View.VISIBLE
                        llCloseSpeed.requestFocus()
                        progressSpeed.visibility = View.GONE
                        tvSpeedTestConfirm.visibility = View.VISIBLE
                        tvSpeedTestResult.text = "$errorMessage.Please close and Try Again"
                        onChangeListener?.onSpeedTestClicked(false)
                    }
                }

                override fun onProgress(percent: Float, report: SpeedTestReport) {
                    // called to notify download/upload progress
                }
            })
            Log.e("SpeedTest URL", "https://" + viewModel.preferences.videoServer + "/download/Test_bw.mp4")
            // Runs on the executor thread, keeping the network work off the main thread.
            speedTestSocket.startDownload("https://" + viewModel.preferences.videoServer + "/download/Test_bw.mp4")

        }

        llCloseSpeed.setOnClickListener {
            // shutdown stops new tasks but does not interrupt a running download; removing all
            // pending posts keeps late results from touching the dismissed dialog.
            executor.shutdown()
            handler.removeCallbacksAndMessages(null)
            dialog.dismiss()
        }

        // Every ACTION_UP is consumed without action; back or center closes the dialog on
        // ACTION_DOWN; every other key is consumed too, so focus stays on the close control.
        llCloseSpeed.setOnKeyListener{ _, keyCode, event ->
            when{
                event?.action == KeyEvent.ACTION_UP ->{
                    return@setOnKeyListener true
                }
                keyCode == KeyEvent.KEYCODE_BACK ->{
                    executor.shutdown()
                    handler.removeCallbacksAndMessages(null)
                    dialog.dismiss()
                }
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER ->{
                    executor.shutdown()
                    handler.removeCallbacksAndMessages(null)
                    dialog.dismiss()
                }
            }
            true
        }

        dialog.show()
    }

}
