/*
 * Provides the concrete binding for custom_control_new. It collects every view that has an id in
 * one pass, passes them to CustomControlNewBinding, and keeps a dirty flag for the binding cycle.
 * It stores no variables and observes no fields, so a rebind only clears the flag and the object
 * serves as typed access to the layout's views.
 */
package com.wireguard.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.wireguard.android.R;

public class CustomControlNewBindingImpl extends CustomControlNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot of the array filled by mapBindings, with slot 0 left for the
        // root. Three ids come from the media3 UI library; for example, exo_position lands in slot
        // 14 and becomes exoPosition.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_control, 1);
        sViewsWithIds.put(R.id.button_volume, 2);
        sViewsWithIds.put(R.id.button_previous, 3);
        sViewsWithIds.put(R.id.button_rewind, 4);
        sViewsWithIds.put(R.id.exo_play, 5);
        sViewsWithIds.put(R.id.exo_pause, 6);
        sViewsWithIds.put(R.id.button_forward, 7);
        sViewsWithIds.put(R.id.button_next, 8);
        sViewsWithIds.put(R.id.spacer_control, 9);
        sViewsWithIds.put(R.id.track_selection, 10);
        sViewsWithIds.put(R.id.screen_mode, 11);
        sViewsWithIds.put(R.id.button_lock, 12);
        sViewsWithIds.put(R.id.layout_seekbar, 13);
        sViewsWithIds.put(androidx.media3.ui.R.id.exo_position, 14);
        sViewsWithIds.put(androidx.media3.ui.R.id.exo_progress_placeholder, 15);
        sViewsWithIds.put(androidx.media3.ui.R.id.exo_duration, 16);
        sViewsWithIds.put(R.id.volume_layout, 17);
        sViewsWithIds.put(R.id.volume_seek, 18);
    }
    /**
     * -1 marks all bits dirty until invalidateAll in the constructor sets the value to 0x1.
     */
    private long mDirtyFlags = -1L;

    public CustomControlNewBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 19 slots cover the root at 0 plus the 18 ids numbered 1 to 18 above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private CustomControlNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in superclass parameter order: bindings[7] (button_forward) comes first
        // and bindings[12] (button_lock) second. Each cast throws ClassCastException if the layout
        // uses a different widget type for that id.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[15]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageButton) bindings[11]
            , (android.view.View) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            , (com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper) bindings[17]
            , (com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar) bindings[18]
            );
        // Clears the root's tag, then setRootTag stores this binding on the root view.
        this.customControlNew.setTag(null);
        setRootTag(root);
        // Leaves a rebind requested, so pending bindings report true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Both the initial -1 and the 0x1 set by invalidateAll count as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Keeps no variables; every id is answered with true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the dirty flag; there are no binding expressions to apply.
            mDirtyFlags = 0;
        }
    }

}
