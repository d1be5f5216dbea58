/*
 * Shows a full-screen TV dialog with rows of channels grouped by category, plus a top bar with
 * profile, speed test, logout and close actions. onCreateView builds the binding and a
 * CategoryRowAdapter, then calls loadCategories. That method reads a stored channels JSON response
 * and sends it through parseChannels, which uses Gson to group channels by category. The result
 * becomes the adapter's CategoryModel rows. Channel picks and top-bar actions go to the listener,
 * which is the host Activity from onAttach until onDetach. The speed test starts a download on a
 * background executor and posts each UI update back to the main thread.
 */
package com.wireguard.android.tv.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.wireguard.android.R
import com.wireguard.android.databinding.FragmentCategoryDialogBinding
import com.wireguard.android.tv.adapter.CategoryRowAdapter
import com.wireguard.android.tv.model.CategoryMain
import com.wireguard.android.tv.model.CategoryModel
import com.wireguard.android.tv.model.ChannelMain
import com.wireguard.android.tv.model.ChannelMainDeserializer
import com.wireguard.android.tv.model.ChannelResponse
import com.wireguard.android.tv.model.ChannelResponseDeserializer
import com.wireguard.android.tv.model.Channels
import com.wireguard.android.tv.utils.Direction
import com.wireguard.android.tv.utils.Preferences
import com.wireguard.android.util.AKUtils
import com.wireguard.android.util.DialogUtils
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Hosts the category browser and the top bar actions. The host Activity must implement
 * CategoryDialogListener, or onAttach fails with a ClassCastException. The optional name only
 * fills the "now playing" label, and a stored last-watched channel overrides it in loadCategories.
 */
class CategoryDialogFragment(private val currentSelectedChannelName: String? = null) : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws a
     * NullPointerException outside that window, so any method that touches views (loadCategories,
     * setCurrentChannelName) must run while the view exists.
     */
    private var _binding: FragmentCategoryDialogBinding? = null
    private val binding get() = _binding!!
    private lateinit var categoryRowAdapter: CategoryRowAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var preferences: Preferences
    /**
     * Assigned from the host context in onAttach and nulled in onDetach; every call site uses a
     * safe call, so events raised while detached are dropped.
     */
    var listener: CategoryDialogListener? = null

    /**
     * onSpeedTestClicked receives true just before the bandwidth download starts and false once it
     * completes or fails, so the host can react for the length of a test.
     */
    interface CategoryDialogListener {
        fun onChannelSelected(videosItem: Channels)
        fun onCategoryCloseClicked()
        fun onCategoryLogoutClicked()
        fun onSpeedTestClicked(isTesting: Boolean)
    }

    /**
     * The instance created here has no channel name, so the "now playing" label is filled only by
     * a stored last-watched channel match in loadCategories.
     */
    companion object {
        @JvmStatic
        fun newInstance(): CategoryDialogFragment {
            return CategoryDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the full-screen theme to apply to
        // it.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCategoryDialogBinding.inflate(inflater, container, false)
        val view = binding.root
        val recycledViewPool = RecyclerView.RecycledViewPool()
        // A new view pool is made each time the view is created and handed to the adapter; the
        // adapter reports channel clicks, scroll changes and raw key codes back through the
        // ICategoryClick callbacks below.
        categoryRowAdapter = CategoryRowAdapter(
            requireContext(),
            recycledViewPool,
            "catId",
            "catName",
            "",
            object : CategoryRowAdapter.ICategoryClick {
                override fun click(subModel: CategoryModel, videosItem: Channels) {
                    listener?.onChannelSelected(videosItem)
                }

                // Keeps the vertical list of category rows in step with horizontal movement. RIGHT
                // scrolls to the row position unless it equals totalItems, so with 5 items
                // position 5 is ignored. For LEFT the two branches together scroll to the given
                // position in every case, including 0.
                override fun onScroll(position: Int, totalItems: Int, direction: Direction) {
                    Log.e("adapter-category", "position:" + position + " |totalItems:" + totalItems)
                    if (direction.equals(Direction.RIGHT)) {
                        if (position != totalItems) {
                            binding.rvCategoryParent.scrollToPosition(position)
                        }
                    }
                    if (direction.equals(Direction.LEFT)) {
                        if (position != 0) {
                            binding.rvCategoryParent.scrollToPosition(position)
                        }
                        if (position == 0) {
                            binding.rvCategoryParent.scrollToPosition(0)
                        }
                    }
                }

                // Only D-pad left and right change anything; keyCodeApply moves the adapter's
                // selection and ignores every other key.
                override fun onKeyCode(keyCode: Int) {
                    Log.e("adapter-category", "keyCode: " + keyCode)
                    keyCodeApply(keyCode)
                }
            })
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // Runs before loadCategories, so a stored last-watched channel found there overwrites this
        // constructor-supplied name.
        currentSelectedChannelName?.let {
            binding.currentPlayingChannelName?.text = it
        }
        binding.appVersion.text = "v " + AKUtils.getAppVersionName()

        // With the animator removed, setData swaps in the rows without any change animation.
        binding.rvCategoryParent.itemAnimator = null
        binding.rvCategoryParent.layoutManager = layoutManager
        binding.rvCategoryParent.adapter = categoryRowAdapter
        // Gives the adapter an empty list first. If loadCategories finds no channels, this empty list
        // stays in place.
        categoryRowAdapter.setData(ArrayList(), "", "")
        loadCategories()

        binding.llClose.setOnClickListener {
            listener?.onCategoryCloseClicked()
        }

        binding.llLogout.setOnClickListener {
            listener?.onCategoryLogoutClicked()
        }

        binding.llProfile.setOnClickListener {
            DialogUtils.showProfileInfoDialog(binding.llMainContent.context) {  }
        }

        // The four top-bar key listeners share one shape. Key-up events are consumed without
        // action, so each action fires on key-down only. Every key returns true, which stops
        // default focus search. The focus order is hand-coded: profile, then speed test, then
        // logout, then close, with DOWN always returning to the category rows.
        binding.llProfile.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (event != null && event.action == KeyEvent.ACTION_UP) {
                    return true
                }
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        listener?.onCategoryCloseClicked()
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // DOWN and LEFT both return focus to the category rows, since profile is
                        // the leftmost top-bar item.
                        binding.rvCategoryParent.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        binding.rvCategoryParent.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        binding.llSpeedTest.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                       DialogUtils.showProfileInfoDialog(requireContext()) {  }
                    }
                }
                return true
            }

        })

        binding.llClose.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (event != null && event.action == KeyEvent.ACTION_UP) {
                    return true
                }
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        listener?.onCategoryCloseClicked()
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        binding.rvCategoryParent.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        binding.llLogout.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Close is the rightmost item, so RIGHT sends focus back to the category
                        // rows instead of wrapping to profile.
                        binding.rvCategoryParent.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        listener?.onCategoryCloseClicked()
                    }
                }
                return true
            }

        })

        binding.llLogout.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (event != null && event.action == KeyEvent.ACTION_UP) {
                    return true
                }
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        listener?.onCategoryCloseClicked()
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        binding.rvCategoryParent.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        binding.llSpeedTest.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        binding.llClose.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        listener?.onCategoryLogoutClicked()
                    }
                }
                return true
            }

        })

        binding.llSpeedTest.setOnClickListener {
            openSpeedTestUi()
        }

        binding.llSpeedTest.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (event != null && event.action == KeyEvent.ACTION_UP) {
                    return true
                }
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        listener?.onCategoryCloseClicked()
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        binding.rvCategoryParent.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        binding.llProfile.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        binding.llLogout.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        openSpeedTestUi()
                    }
                }
                return true
            }

        })

        // Focus starts on the category rows, so the first D-pad press moves within channels, not
        // the top bar.
        binding.rvCategoryParent.requestFocus()
        return view
    }

    /**
     * Builds a separate non-cancelable dialog, so the dialog can be dismissed only through
     * llCloseSpeed. Close stays hidden until a result or error arrives, which keeps the user
     * waiting on the progress bar. A fresh single-thread executor and main-looper handler are
     * created for each call.
     */
    private fun openSpeedTestUi() {
        val dialog = Dialog(requireContext(), R.style.FullScreenDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.speed_test_dialog)
        val llCloseSpeed = dialog.findViewById<LinearLayout>(R.id.llCloseSpeed)!!
        val progressSpeed = dialog.findViewById<ProgressBar>(R.id.progressSpeed)!!
        val tvSpeedTesting = dialog.findViewById<TextView>(R.id.tvSpeedTesting)!!
        val tvSpeedTestingResult = dialog.findViewById<TextView>(R.id.tvSpeedTestingResult)!!
        tvSpeedTestingResult.text = "Please wait, Bandwidth Testing...."
        llCloseSpeed.visibility = View.GONE
        progressSpeed.visibility = View.VISIBLE
        tvSpeedTesting.visibility = View.GONE

        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        // The task posts onSpeedTestClicked(true) to the main thread first, then builds the socket
        // and starts the download on the executor thread.
        executor.execute {
            handler.post {
                listener?.onSpeedTestClicked(true)
            }
            val speedTest = SpeedTestSocket()

            speedTest.addSpeedTestListener(object : ISpeedTestListener {
                override fun onCompletion(report: SpeedTestReport) {   // called when download/upload is complete
                    // transferRateBit is in bits per second; dividing by 1,000,000 gives megabits.
                    // For example, 12,345,678 bit/s becomes 12.345678, shown as "12.35". Locale.US
                    // keeps the decimal separator a period whatever the device locale.
                    val mbps = String.format(Locale.US, "%.2f", (report.transferRateBit.divide(BigDecimal(1000000)).toDouble())).replace(",", "")
                    // Listener callbacks do not run on the main thread, so every view change and
                    // listener call is posted through the handler.
                    handler.post {
                        llCloseSpeed.visibility = View.VISIBLE
                        llCloseSpeed.requestFocus()
                        progressSpeed.visibility = View.GONE
                        tvSpeedTesting.visibility = View.VISIBLE
                        tvSpeedTestingResult.text = "Bandwidth: $mbps Mbps"
                        listener?.onSpeedTestClicked(false)
                    }
                }

                override fun onError(speedTestError: SpeedTestError, errorMessage: String) {  // called when a download/upload error occur
                    println("[onError] errorMessage : $errorMessage ${speedTestError.name}")
                    // The error path mirrors onCompletion: it reveals the close button, focuses it
                    // and reports false. The only difference is that it shows the library's error
                    // message in place of the bandwidth.
                    handler.post {
                        llCloseSpeed.visibility = View.VISIBLE
                        llCloseSpeed.requestFocus()
                        progressSpeed.visibility = View.GONE
                        tvSpeedTesting.visibility = View.VISIBLE
                        tvSpeedTestingResult.text = "$errorMessage.Please close and Try Again"
                        listener?.onSpeedTestClicked(false)
                    }
                }

                override fun onProgress(percent: Float, report: SpeedTestReport) {
                    // called to notify download/upload progress
                }
            })
            // preferences is the lateinit field set in loadCategories; onCreateView calls that
            // method before any click listener exists, so the field is set by the time a test can
            // start. The host comes from the video server stored at the moment the task runs.
            Log.e("SpeedTest URL", "https://${preferences.getVideoServer()}/download/Test_bw.mp4")
            speedTest.startDownload("https://${preferences.getVideoServer()}/download/Test_bw.mp4")


        }

        // shutdown stops the executor from taking new tasks but does not interrupt a download
        // already running. Clearing the handler drops any posts still queued on this local handler
        // before the dialog is dismissed.
        llCloseSpeed.setOnClickListener {
            executor.shutdown()
            handler.removeCallbacksAndMessages(null)
            dialog.dismiss()
        }
        // Only BACK and D-pad center close the test dialog; all other keys are consumed, so focus
        // stays on the close button.
        llCloseSpeed.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (event != null && event.action == KeyEvent.ACTION_UP) {
                    return true
                }
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        executor.shutdown()
                        handler.removeCallbacksAndMessages(null)
                        dialog.dismiss()
                    }

                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        executor.shutdown()
                        handler.removeCallbacksAndMessages(null)
                        dialog.dismiss()
                    }
                }
                return true
            }

        })
        dialog.show()
    }

    private fun dummyCategoryData(): List<CategoryModel> {
        val categoryModelList: MutableList<CategoryModel> = ArrayList()
        val mp4UrlData: MutableList<Channels> = arrayListOf(
            Channels(
                0,
                "http://content.jwplatform.com/manifests/vM7nH0Kl.m3u8",
                "m3u8 test 1"
            ),
            Channels(
                1,
                "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4",
                "mp4 test 2"
            ),
            Channels(
                2,
                "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerBlazes.mp4",
                "mp4 test 3"
            ),
            Channels(
                3,
                "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerEscapes.mp4",
                "mp4 test 4"
            ),
            Channels(
                4,
                "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerFun.mp4",
                "mp4 test 5"
            ),
            Channels(
                5,
                "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4",
                "mp4 test 6"
            ),
            Channels(
                6,
                "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerJoyrides.mp4",
                "mp4 test 7"
            ),
            Channels(
                7,
                "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerMeltdowns.mp4",
                "mp4 text 8"
            ),
            Channels(8, "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/sl.m3u8", "m3u8 test 1"),
            Channels(9, "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8", "m3u8 test 2"),
            Channels(10, "http://devimages.apple.com/iphone/samples/bipbop/gear1/prog_index.m3u8", "m3u8 test 3"),
        )
        categoryModelList.add(0, CategoryModel("Live Stream 1", mp4UrlData))
        categoryModelList.add(1, CategoryModel("Live Stream 2", mp4UrlData))
        categoryModelList.add(2, CategoryModel("Live Stream 3", mp4UrlData))
        categoryModelList.add(3, CategoryModel("Live Stream 4", mp4UrlData))
        categoryModelList.add(4, CategoryModel("Live Stream 5", mp4UrlData))
        categoryModelList.add(5, CategoryModel("Live Stream 6", mp4UrlData))
        categoryModelList.add(6, CategoryModel("Live Stream 7", mp4UrlData))
        categoryModelList.add(7, CategoryModel("Live Stream 8", mp4UrlData))
        return categoryModelList
    }

    /**
     * Rebuilds the category rows from stored preferences. A null stored response becomes the text
     * "null", which Gson parses to null, so parseChannels returns an empty map. Because the
     * adapter is updated only when the map has entries, an empty result leaves the adapter's
     * current rows in place. Because the method writes to binding, it must run while the view
     * exists.
     */
    fun loadCategories() {
        preferences = Preferences()
        val content = preferences.getChannelsResponse()
        Log.e("category","preferences content " + content) // Print the content

        val channelsByCategory = parseChannels(content.toString())
        Log.e("category", "channelsByCategory " + channelsByCategory)

        val categoryModelList: MutableList<CategoryModel> = ArrayList()
        // mutableMapOf keeps insertion order, so rows appear in the order their categories are
        // first met in the response data.
        if(!channelsByCategory.isEmpty() == true) {
            for ((category, channels) in channelsByCategory) {

                Log.e("category", "Category name: ${category.name}")

                val categoryName = category.name

                val channelList: MutableList<Channels> = mutableListOf()
                for (channel in channels) {
                    Log.e("category", "Channel name: ${channel.name} player url: ${channel.mainUrl}")
                    // The channel's index is passed both as the first and the fourth constructor
                    // argument.
                    val channelItem = Channels(
                        channel.index.toInt(),
                        channel.mainUrl,
                        channel.name,
                        channel.index.toInt()
                    )
                    // When a channel id matches the stored last-watched id, the label is set to
                    // that channel's name. A channel listed under several categories matches once
                    // per category, each time with the same name.
                    val playingChannelId = preferences.getLastWatchedChannelId()
                    if(channel.index.toInt() == playingChannelId) {
                        binding.currentPlayingChannelName?.text = channel.name
                    }
                    channelList.add(channelItem)

                }
                categoryModelList.add(CategoryModel(categoryName, channelList))
            }
            categoryRowAdapter.setData(categoryModelList, "", "")
        }



    }

    /**
     * Groups channels by category. A channel with several categories is added to each one's list.
     * A null response (nothing stored yet), a null data list, or null entries in it, give no rows.
     */
    private fun parseChannels(jsonString: String): Map<CategoryMain, List<ChannelMain>> {
        // The two registered deserializers turn the raw response into ChannelResponse and
        // ChannelMain objects; all other types use Gson's default mapping.
        val gson = GsonBuilder()
            .registerTypeAdapter(ChannelMain::class.java, ChannelMainDeserializer())
            .registerTypeAdapter(ChannelResponse::class.java, ChannelResponseDeserializer())
            .create()
        // Strips every non-breaking space from the whole JSON text before parsing.
        val cleanJsonString = jsonString.replace("\u00a0","");
        Log.e("category","jsonString "+cleanJsonString)
        val channelResponse = gson.fromJson(cleanJsonString, ChannelResponse::class.java)
        Log.e("category", "channelResponse " + channelResponse)
        // Both the list and its entries may be null; later steps skip nulls rather than failing.
        val channels: List<ChannelMain?>? = channelResponse?.data
        Log.e("category","channels "+channels?.size)
        val channelsByCategory = mutableMapOf<CategoryMain, MutableList<ChannelMain>>()

        channels?.let { channelList ->
            for (channelMain in channelList) {
                channelMain?.let { main ->
                    Log.e("category","channelsByCategory channel Main url "+main.mainUrl)
                    // Channels are grouped by CategoryMain equality, so channels share a row only
                    // when their category objects compare equal. For example, A with categories
                    // [News, Sports] and B with none give News:[A], Sports:[A] and All:[B].
                    for (category in main.categories) {
                        channelsByCategory.getOrPut(category) { mutableListOf() }.add(main)
                    }
                    if (main.categories.isEmpty()) {
                        // Uncategorized channels go under a synthetic "All" category with id -1. A
                        // new instance is built for each channel, so they gather into one row only
                        // if equal CategoryMain values compare equal.
                        val allCategory = CategoryMain(-1, "All", 1)
                        channelsByCategory.getOrPut(allCategory) { mutableListOf() }.add(main)
                    }
                }
            }
        }

        Log.e("category", "channelsByCategory " + channelsByCategory)

        return channelsByCategory
    }

    /**
     * LEFT and RIGHT move the adapter's selection; every other key falls through unchanged. The
     * result is always true, and onKeyCode, its only caller, ignores it.
     */
    private fun keyCodeApply(keyCode: Int): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                categoryRowAdapter.selectLeft()

            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                categoryRowAdapter.selectRight()

            }

            else -> {
                return true
            }
        }
        return true
    }

    /**
     * Requires a live view, and the label view must exist in the inflated layout, since both the
     * binding getter and the !! throw when either is missing.
     */
    fun setCurrentChannelName(name: String) {
        binding.currentPlayingChannelName!!.text = name
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casts the host to the listener, so a host that does not implement CategoryDialogListener
        // fails here, as soon as the fragment attaches.
        listener = context as CategoryDialogListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}
