/*
 * Lists one category's channels vertically and keeps a single highlighted channel in
 * selectedIndex, where -1 means none. The owning row drives selection through selectDown,
 * selectUp, reselectFirstItem and deSelect. Each change rebinds the affected rows so dataBind
 * redraws the selection background. selectPosition reports the new index through
 * IItemClick.onSelectPosition so the owner can scroll to it. Tapping a row sends its channel to
 * IItemClick.clickItem, and the row of the last watched channel is shown pressed.
 */
package com.wireguard.android.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wireguard.android.R;
import com.wireguard.android.tv.model.Channels;
import com.wireguard.android.tv.utils.Direction;
import com.wireguard.android.tv.utils.Preferences;

import java.util.List;

public class VerticalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static boolean hasSetFocus;
    private List<Channels> videosItems;
    private Context activity;
    private int uiType;
    private int lastPosition = -1;

    private IItemClick iItemClick;
    private String catName;
    private boolean on_attach = true;
    private int animation_type = 0x00000003;
    float baseScaleX = 0, baseScaleY = 0;
    public int selectedIndex = -1;
    public int selectedIndexPre = -1;
    int preSelect = -1;

    public VerticalListAdapter(Context activity, IItemClick iItemClick) {
        this.activity = activity;
        this.iItemClick = iItemClick;
    }

    /**
     * Keeps the given list reference and refreshes synchronously. selectedIndex is not reset, so
     * an index from the previous list still marks a row in the new one.
     */
    public void setData(List<Channels> videosItems, int type, String catName) {
        this.videosItems = videosItems;
        this.uiType = type;
        this.catName = catName;
        notifyDataSetChanged();
    }


    private void notifyChange() {
        new Handler(Looper.getMainLooper()).post(VerticalListAdapter.this::notifyDataSetChanged);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_child, null, false);
        return new ItemCommonViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Channels videosItem = videosItems.get(position);
        ((ItemCommonViewHolder) holder).dataBind(videosItem);
    }


    @Override
    public int getItemCount() {
        return videosItems != null ? videosItems.size() : 0;
    }

    /**
     * Notifies the selected row before clearing selectedIndex, so that row's later rebind sees -1
     * and drops the highlight.
     */
    public void selectFirstItemPre() {
        notifyItemChanged(selectedIndex);
        selectedIndex = -1;
        notifyItemChanged(selectedIndex);
    }

    /**
     * preSelect remembers the cleared index. The row is notified only after selectedIndex is -1,
     * so its rebind drops the highlight, and onSelectPosition is not called.
     */
    public void deSelect() {
        preSelect = selectedIndex;
        selectedIndex = -1;
        notifyItemChanged(preSelect, Direction.LEFT);
    }

    public void reselectFirstItem() {
        selectPosition(0, Direction.LEFT);
    }

    /**
     * With nothing selected this picks channel 0. Otherwise selectPosition gets the current index
     * and returns without changes.
     */
    public void selectFirstItem() {
        if (selectedIndex == -1) {
            selectPosition(0, Direction.LEFT);
            selectedIndex = 0;
        } else {
            selectPosition(selectedIndex, Direction.LEFT);
        }
    }

    /**
     * Clamps at the last channel: with 5 channels, selectedIndex 4 gives index 5, which is clamped
     * back to 4 so selectPosition returns; from -1 it selects 0.
     */
    public void selectDown() {
        int index = selectedIndex + 1;
        if (index >= videosItems.size()) {
            index = videosItems.size() - 1;
        }
        selectPosition(index, Direction.BOTTOM);
        selectedIndex = index;
    }

    /**
     * Falls back to the first channel when nothing is highlighted, so the centre key always yields
     * a channel from a non-empty list.
     */
    public Channels selectClick() {
        if (selectedIndex != -1) {
            return videosItems.get(selectedIndex);
        } else {
            return videosItems.get(0);
        }
    }


    /**
     * From 3 it selects 2. From 1, or from -1 where index is -2, the computed index is at most 0,
     * so channel 0 is selected.
     */
    public void selectUp(Direction direction) {
        int index = selectedIndex - 1;
        if (index <= 0) {
            selectPosition(0, direction);
        } else {
            selectPosition(index, direction);
            selectedIndex = index;
        }
    }

    /**
     * Rebinds the old and new rows with the direction payload and then reports the index, which
     * CategoryRowAdapter turns into a scroll of the nested list.
     */
    private void selectPosition(int index, Direction direction) {
        Log.e("selected-index", "index: " + index + " |selectedIndex: " + selectedIndex + " |preSelect : " + preSelect + " |selectedIndexPre : " + selectedIndexPre);
        if (index == selectedIndex) return;

        int oldSelectedIndex = selectedIndex;
        selectedIndex = index;
        if (direction == null) {
            notifyItemChanged(oldSelectedIndex);
            notifyItemChanged(selectedIndex);
        } else {
            notifyItemChanged(oldSelectedIndex, direction);
            notifyItemChanged(selectedIndex, direction);
        }
        iItemClick.onSelectPosition(index);
    }


    private void setAnimation(Activity activity, View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(anim);
            lastPosition = position;

        }
    }


    public interface IItemClick {
        void clickItem(Channels channel);

        void onSelectPosition(int index);
    }

    public class ItemCommonViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        float mScale = 0.0055f;
        RelativeLayout llItem, llSelect;

        public ItemCommonViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            llItem = itemView.findViewById(R.id.llItem);
            llSelect = itemView.findViewById(R.id.llSelect);
            // The base scale is taken once, from the first holder created while it is still 0.
            if (baseScaleX == 0) {
                baseScaleX = itemView.getScaleX();
                baseScaleY = itemView.getScaleY();
            }
        }

        /**
         * The pressed state compares the stored last-watched id with the channel number's int
         * value. The click listener is reattached on every bind so it captures this row's current
         * channel.
         */
        public void dataBind(Channels videosItem) {
            tvTitle.setText(videosItem.getName());
            // Highlight the channel that was watched last
            Preferences pref = new Preferences();
            if (pref.getLastWatchedChannelId() == videosItem.getChannelNumber().intValue()) {
                Log.e("ItemCommonViewHolder", "matched id");
                llItem.setPressed(true);
            } else {
                llItem.setPressed(false);
            }
            // The selected row shows the selection background; the others clear it.
            llSelect.setBackgroundResource(getLayoutPosition() == selectedIndex ? R.drawable.menu_selected_focused : 0);

            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iItemClick.clickItem(videosItem);
                }
            });
        }
    }
}
