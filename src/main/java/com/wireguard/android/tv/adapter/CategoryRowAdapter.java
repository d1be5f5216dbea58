/*
 * Drives a TV screen of channel categories, where each row shows a category name above a nested
 * vertical list of its channels run by a VerticalListAdapter. The outer adapter tracks the
 * highlighted category in selectedIndex, and each nested list tracks its own highlighted channel.
 * D-pad keys that reach a nested list move the channel highlight up and down inside it. Left and
 * right clear that highlight and shift the category selection through selectPosition, which
 * reports each change to ICategoryClick.onScroll. A channel pick, by tap or centre key, goes to
 * ICategoryClick.click together with its category.
 */
package com.wireguard.android.tv.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wireguard.android.R;
import com.wireguard.android.tv.model.CategoryModel;
import com.wireguard.android.tv.model.Channels;
import com.wireguard.android.tv.utils.Direction;

import java.util.ArrayList;
import java.util.List;

public class CategoryRowAdapter extends RecyclerView.Adapter<CategoryRowAdapter.HomeRowViewHolder> {
    private static boolean hasSetFocus;
    public boolean isFocus = false;
    /**
     * Index into dataItems of the highlighted category; it changes only through selectPosition,
     * and the four select methods stop at the ends instead of wrapping.
     */
    public int selectedIndex = 0;
    private List<CategoryModel> dataItems;
    private Context activity;
    private ICategoryClick iCategoryClick;
    private String catID;
    private String catName;
    private String isFrom;
    RecyclerView.RecycledViewPool sharedPool;


    public CategoryRowAdapter(Context activity, RecyclerView.RecycledViewPool sharedPool, String catID, String catName, String isFrom, ICategoryClick iCategoryClick) {
        this.activity = activity;
        this.iCategoryClick = iCategoryClick;
        this.catID = catID;
        this.catName = catName;
        this.isFrom = isFrom;
        this.sharedPool = sharedPool;

    }

    /**
     * Appends to the categories already held rather than replacing them, so calls with 3 and then
     * 4 categories leave 7. catID and catName are overwritten each time, and the refresh is posted
     * to the main thread.
     */
    public void setData(List<CategoryModel> dataItems, String catID, String catName) {
        if (this.dataItems == null) {
            this.dataItems = new ArrayList<>();
        }
        this.dataItems.addAll(dataItems);
        this.catID = catID;
        this.catName = catName;
        notifyChange();
    }

    /**
     * Posting through a main-looper Handler defers the full refresh to a later main-thread
     * message, even when called on the main thread.
     */
    public void notifyChange() {
        new Handler(Looper.getMainLooper()).post(CategoryRowAdapter.this::notifyDataSetChanged);
    }

    @NonNull
    @Override
    public HomeRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, null, false);
        return new HomeRowViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull HomeRowViewHolder holder, int position) {
        holder.dataBind(position);
    }

    @Override
    public int getItemCount() {
        return dataItems != null ? dataItems.size() : 0;
    }

    public void scrollToPosition(RecyclerView recyclerView, int selectedIndex) {
        if (recyclerView != null)
            recyclerView.scrollToPosition(selectedIndex);
    }

    /**
     * Stores the flag in isFocus, leaving the static hasSetFocus untouched, then rebinds every
     * row.
     */
    public void setHasSetFocus(boolean hasSetFocus) {
        this.isFocus = hasSetFocus;
        notifyChange();
    }

    /**
     * Steps one category forward without wrapping: with 5 categories, selectedIndex 4 returns at
     * once and 2 selects 3 with Direction.BOTTOM. dataItems must already be set, since its size is
     * read directly.
     */
    public void selectDown() {
        if (selectedIndex == dataItems.size() - 1)
            return;

        int index;
        if (selectedIndex < dataItems.size() - 1) {
            index = selectedIndex + 1;
        } else {
            index = 0;
        }

        selectPosition(index, Direction.BOTTOM);
        Log.e("check-pos", "selectDown selectPosition " + index + "selectedIndex" + selectedIndex);
    }


    /**
     * Steps one category back and stops at 0: from 3 it selects 2 with Direction.TOP, and from 0
     * it returns without any callback.
     */
    public void selectUp() {
        if (selectedIndex <= 0)
            return;

        int index;
        if (selectedIndex == dataItems.size() - 1)
            index = selectedIndex - 1;
        else if (selectedIndex <= 0)
            index = 0;
        else index = selectedIndex - 1;

        selectPosition(index, Direction.TOP);
        Log.e("check-pos", "selectUp selectPosition " + index + "selectedIndex" + selectedIndex);
    }


    /**
     * Same stepping as selectDown but tagged Direction.RIGHT; the nested list's right key calls
     * this after clearing its channel highlight.
     */
    public void selectRight() {
        if (selectedIndex == dataItems.size() - 1)
            return;

        int index;
        if (selectedIndex < dataItems.size() - 1) {
            index = selectedIndex + 1;
        } else {
            index = 0;
        }

        selectPosition(index, Direction.RIGHT);
        Log.e("check-pos", "selectDown selectPosition " + index + "selectedIndex" + selectedIndex);
    }

    /**
     * Mirror of selectUp tagged Direction.LEFT, used by the nested list's left key.
     */
    public void selectLeft() {
        if (selectedIndex <= 0)
            return;

        int index;
        if (selectedIndex == dataItems.size() - 1)
            index = selectedIndex - 1;
        else if (selectedIndex <= 0)
            index = 0;
        else index = selectedIndex - 1;

        selectPosition(index, Direction.LEFT);
        Log.e("check-pos", "selectUp selectPosition " + index + "selectedIndex" + selectedIndex);
    }


    /**
     * Ignores a repeat of the current index, then rebinds the old and new rows with the direction
     * as payload. Only the two-argument onBindViewHolder is overridden, so RecyclerView's default
     * routes both rows to a full dataBind. Last, it tells the listener the new index and count so
     * the host can scroll.
     */
    private void selectPosition(int index, Direction direction) {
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
        iCategoryClick.onScroll(index, getItemCount(), direction);
    }


    /**
     * click receives the category with the chosen channel. onScroll fires on every category change
     * and also when left is pressed on the first category, with index 0.
     */
    public interface ICategoryClick {
        void click(CategoryModel categoryModel, Channels channels);

        void onScroll(int index, int itemCount, Direction direction);

        void onKeyCode(int keyCode);
    }


    /**
     * Each holder keeps one nested RecyclerView and one VerticalListAdapter for its whole life.
     * Rebinding to another category only swaps the channel list through setData.
     */
    public class HomeRowViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rvHomeRow;
        private TextView tvTitle;
        VerticalListAdapter adapter;

        public HomeRowViewHolder(View itemView) {
            super(itemView);

            rvHomeRow = itemView.findViewById(R.id.rvCategoryChild);
            tvTitle = itemView.findViewById(R.id.textView);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

            // clickItem finds the category from this holder's current position, falling back to 0
            // when getAbsoluteAdapterPosition returns NO_POSITION. onSelectPosition scrolls the
            // nested list so the newly highlighted channel stays visible.
            adapter = new VerticalListAdapter(activity, new VerticalListAdapter.IItemClick() {
                @Override
                public void clickItem(Channels channel) {
                    int pos = getAbsoluteAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        Log.e("CategoryRowAdapter", "Adapter position " + pos);
                        pos = 0;
                    }
                    CategoryModel data = dataItems.get(pos);
                    Log.e("CategoryRowAdapter", "Adapter position " + pos);
                    iCategoryClick.click(data, channel);
                }

                @Override
                public void onSelectPosition(int index) {
                    scrollToPosition(rvHomeRow, index);
                }
            });
            rvHomeRow.setLayoutManager(linearLayoutManager);
            // With no item animator, the change notifications from each selection step apply at
            // once rather than running a change animation.
            rvHomeRow.setItemAnimator(null);
            rvHomeRow.setAdapter(adapter);
            // Key-up events are swallowed before the switch so each press acts once, and every
            // key-down, including BACK and unhandled keys, is consumed by returning true.
            rvHomeRow.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.e("adapter-category", "KEYCODE: event.getAction()" + event.getAction());
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            adapter.deSelect();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            Log.e("adapter-category", "KEYCODE_DPAD_UP adapter selectedIndex:" + adapter.selectedIndex);

                            // At the top channel, up clears the nested highlight instead of
                            // moving, so no channel stays highlighted; otherwise it steps back
                            // one.
                            if (adapter.selectedIndex == 0) {
                                adapter.deSelect();
                            } else adapter.selectUp(Direction.TOP);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            Log.e("adapter-category", "KEYCODE_DPAD_DOWN adapter selectedIndex:" + adapter.selectedIndex);
                            adapter.selectDown();
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            Log.e("adapter-category", "KEYCODE_DPAD_RIGHT adapter selectedIndex:" + adapter.selectedIndex);
                            // Tests the outer selectedIndex, not this holder's position: with 4
                            // categories and selectedIndex 3, right does nothing. Otherwise this
                            // row's channel highlight is cleared before the category moves.
                            if (selectedIndex == (getItemCount() - 1)) {
                                Log.e("adapter-category", "Right First Item Already selected");
                            } else {
                                adapter.deSelect();

                                selectRight();
                            }
                            break;

                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            Log.e("adapter-category", "KEYCODE_DPAD_LEFT adapter selectedIndex:" + adapter.selectedIndex);
                            // selectLeft would return silently at index 0, so onScroll is called
                            // directly here to let the host react to a press past the first
                            // category.
                            if (selectedIndex == 0) {
                                // The first category is already selected
                                iCategoryClick.onScroll(0, getItemCount(), Direction.LEFT);
                                Log.e("adapter-category", "First Item Already selected");
                            } else {
                                adapter.deSelect();
                                selectLeft();
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            // The category uses the same fallback to position 0, and selectClick
                            // supplies the highlighted channel, or the first one when none is
                            // highlighted.
                            int pos = getAbsoluteAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) {
                                pos = 0;
                            }
                            CategoryModel data = dataItems.get(pos);
                            iCategoryClick.click(data, adapter.selectClick());
                            break;
                        default:
                            Log.e("adapter-category", "KEYCODE:" + keyCode);

                            break;
                    }
                    return true;
                }
            });

        }

        public void dataBind(final int position) {
            final CategoryModel dataItem = dataItems.get(position);
            tvTitle.setText(dataItem.getName());

            // The nested adapter receives type 0 and the category name along with the channel
            // list.
            adapter.setData(dataItem.getChannels(), 0, dataItem.getName());

            // The listener is replaced on every bind. Gaining focus selects channel 0, with no
            // change if it is already selected, and losing focus clears the highlight.
            rvHomeRow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        adapter.reselectFirstItem();
                    } else {
                        adapter.deSelect();
                    }
                }
            });
        }
    }
}
