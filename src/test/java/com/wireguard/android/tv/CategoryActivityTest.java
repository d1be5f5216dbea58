/*
 * Checks D-pad navigation in the channel grid. Twelve channels go in through the intent, and the
 * grid is expected to lay them out eight to a row. Key presses move a selection index that the
 * adapter exposes. Centre then starts the TV player with the selected channel's id and the same
 * channel list.
 */
package com.wireguard.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wireguard.android.R;
import com.wireguard.android.tv.adapter.ItemAdapter;
import com.wireguard.android.tv.model.CategoryModel;
import com.wireguard.android.tv.model.Channels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    @Test
    public void gridMovesByRowAndColumnAndCentrePlays() {
        List<Channels> channels = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Channel i gets id i, so the selected index and the STREAM_URL_ID extra coincide.
            channels.add(new Channels(i, "/hls/news1/index.m3u8", "Channel " + i, i));
        }
        CategoryModel list = new CategoryModel("All", channels);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("CHANNEL_LIST", list)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvCategories);
        ItemAdapter adapter = (ItemAdapter) grid.getAdapter();
        assertEquals(12, adapter.getItemCount());
        Players.idle();
        // The first cell's label shows that the item views were bound from the intent's list.
        assertEquals("Channel 0", ((TextView) grid.getChildAt(0).findViewById(R.id.btn_play)).getText().toString());

        // 8 columns: 0..7 in the first row, 8..11 in the second.
        int[][] moves = {
                {KeyEvent.KEYCODE_DPAD_RIGHT, 1}, {KeyEvent.KEYCODE_DPAD_DOWN, 9}, {KeyEvent.KEYCODE_DPAD_LEFT, 8},
                {KeyEvent.KEYCODE_DPAD_LEFT, 7}, {KeyEvent.KEYCODE_DPAD_RIGHT, 8}, {KeyEvent.KEYCODE_DPAD_DOWN, 11},
                {KeyEvent.KEYCODE_DPAD_UP, 3}, {KeyEvent.KEYCODE_DPAD_UP, 3},
        };
        for (int[] move : moves) {
            grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, move[0]));
            assertEquals(move[1], adapter.getSelectedIndex());
        }
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerTvActivity.class.getName(), started.getComponent().getClassName());
        // Centre on index 3 starts the player with stream id 3.
        assertEquals(3, started.getIntExtra("STREAM_URL_ID", -1));
        // The started intent is expected to carry the very same list object that the grid
        // received.
        assertSame(list, started.getParcelableExtra("CHANNEL_LIST"));
    }
}
