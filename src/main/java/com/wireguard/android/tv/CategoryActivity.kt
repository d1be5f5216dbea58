/*
 * Shows one category's channels in an eight-column TV grid, moves the selection with D-pad keys
 * and opens the player for the chosen channel. onCreate reads a CategoryModel from the
 * "CHANNEL_LIST" extra and sets up the RecyclerView with an ItemAdapter. It hands the channels to
 * the adapter only after the listeners are attached. The key listener reads adapter.selectedIndex
 * to move the selection by rows or columns. The center key passes the selected item to gotoPlayer,
 * which sends the whole category along with the stream.
 */
package com.wireguard.android.tv

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wireguard.android.activity.BaseActivity
import com.wireguard.android.databinding.ActivityCategoryBinding
import com.wireguard.android.model.ObservableTunnel
import com.wireguard.android.tv.adapter.ItemAdapter
import com.wireguard.android.tv.model.CategoryModel
import com.wireguard.android.tv.model.Channels
import com.wireguard.android.tv.utils.Direction
import com.wireguard.android.tv.utils.GridSpacingItemDecoration

class CategoryActivity : BaseActivity() {

    private lateinit var binding: ActivityCategoryBinding
    private lateinit var adapter: ItemAdapter
    private lateinit var rvHomeRow: RecyclerView
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Kept as a field because gotoPlayer sends it on to the player; it stays null when the extra
     * is missing.
     */
    var category : CategoryModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        binding = ActivityCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val channels : MutableList<Channels>?
        // The typed getParcelableExtra overload is only available from API 33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            category  = intent?.getParcelableExtra("CHANNEL_LIST", CategoryModel::class.java)
            channels = category?.channels
        } else {
            category  = intent?.getParcelableExtra<CategoryModel>("CHANNEL_LIST")
            channels = category?.channels
        }
        Log.e("data",category?.channels.toString())
        rvHomeRow = binding.rvCategories
        adapter = ItemAdapter()
        val spaceInPixels = 10
        val spanCount = 8
        layoutManager = GridLayoutManager(this, spanCount)


        rvHomeRow.itemAnimator = null
        rvHomeRow.layoutManager = layoutManager
        rvHomeRow.adapter = adapter

        // Add ItemDecoration for spacing
        rvHomeRow.addItemDecoration(GridSpacingItemDecoration(spanCount, spaceInPixels, false))

        adapter.onRvFocusChanged(true)

        adapter.setOnItemSelectedListener { position, _ ->
            Log.e("listener-", "setOnItemSelectedListener $position")
            // Keeps the newly selected item on screen as the selection moves through the grid.
            rvHomeRow.scrollToPosition(position)

        }
        rvHomeRow.setOnFocusChangeListener { v, hasFocus ->
            adapter.onFocusChanged(hasFocus)

        }
        // Grid navigation with the D-pad; key-up events are left unhandled
        rvHomeRow.setOnKeyListener { _, keyCode, event ->
            if (isUpKeyAction(event)) return@setOnKeyListener false

            // Every move is computed from the adapter's selected index, not from which view has
            // focus.
            val currentPosition = adapter.selectedIndex
            val spanCount = layoutManager.getSpanCount()

            when (keyCode) {
                // Up moves one row back only outside the first row: index 10 goes to 2, and
                // indices 0 to 7 do nothing.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (currentPosition >= spanCount)
                        adapter.selectPosition(currentPosition - spanCount, Direction.TOP)
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val itemCount = adapter.itemCount
                    // Any index in the last spanCount slots jumps to the final item instead of
                    // going past the end: with 20 items, indices 12 to 19 go to 19, while 5 goes
                    // to 13.
                    if (itemCount - spanCount <= currentPosition
                        && currentPosition < itemCount
                    )
                        adapter.selectPosition(itemCount - 1, Direction.BOTTOM)
                    else
                        adapter.selectPosition(currentPosition + spanCount, Direction.BOTTOM)
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // At column 0 (for example index 16) the selection cannot move left, so
                    // selectUp is called instead.
                    if (currentPosition % spanCount != 0) adapter.selectLeft() else adapter.selectUp()
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // At the last column (index % 8 == 7) the selection cannot move right, so
                    // selectDown is called instead.
                    if (currentPosition % spanCount < spanCount - 1) adapter.selectRight() else adapter.selectDown()
                }
                KeyEvent.KEYCODE_BACK -> finish()
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    Log.e("sports","getSelectedData:" + adapter.getSelectedData().toString() )
                    try {

                        // The cast throws if the selected data is not a Channels; the catch logs
                        // the error and the screen stays open.
                        gotoPlayer(adapter.getSelectedData() as Channels)
                    } catch (e : Exception){
                        Log.e("sports","getSelectedData: $e" )
                    }
                }
            }
            // Consumes every key-down event, including keys not listed above.
            true
        }
        // If the extra held no category or channels, the grid stays empty.
        channels?.let { adapter.setData(it,true) }
    }

    private fun gotoPlayer(videosItem: Channels) {
        val intent = Intent(this, PlayerTvActivity::class.java).apply {
            putExtra("STREAM_URL", videosItem.player_url)
            putExtra("STREAM_URL_ID", videosItem.id)
            putExtra("CHANNEL_LIST", category)
        }
        startActivity(intent)
        // Turns off the transition so the player appears at once.
        this.overridePendingTransition(0,0)
    }


    private fun getDummyData(): MutableList<Channels> {
        val data = mutableListOf<Channels>()

        data.add(0, Channels(0,"","Star sports"))
        data.add(1, Channels(1,"","Deepto"))


        return data
    }

    fun isDownKeyAction(event: KeyEvent): Boolean = event.action == KeyEvent.ACTION_DOWN

    /**
     * The key listener returns early on this, so each press moves the selection only once, on
     * key-down.
     */
    fun isUpKeyAction(event: KeyEvent): Boolean = event.action == KeyEvent.ACTION_UP
    private fun _init() {
    }

    override fun onSelectedTunnelChanged(oldTunnel: ObservableTunnel?, newTunnel: ObservableTunnel?): Boolean {
        return false
    }

}
