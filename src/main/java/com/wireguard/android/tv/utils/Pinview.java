/*
 * Builds its boxes once in the constructor from the XML attributes and keeps them in order in
 * boxes. Each box's text watcher moves focus to the next box and, when the joined text fills every
 * box, notifies the listener. setValue writes boxes directly with fromUser cleared, so those
 * changes move no focus and reach the listener marked as not from the user. getValue joins the box
 * texts in order.
 */
package com.wireguard.android.tv.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wireguard.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of pinLength (default 4) one-character boxes. Typing a character moves focus to the next
 * box; once every box holds one, the listener is told.
 */
public class Pinview extends LinearLayout {
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private final List<EditText> boxes = new ArrayList<>();
    private PinViewEventListener listener;
    private int cursorColor;
    /**
     * This is false only while setValue runs; the watchers read it synchronously during each
     * setText.
     */
    private boolean fromUser = true;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pinview);
        // Each size falls back to a default converted to pixels with the display metrics; for
        // example, 50dp is 100 px at density 2.
        int pinLength = a.getInt(R.styleable.Pinview_pinLength, 4);
        int pinWidth = a.getDimensionPixelSize(R.styleable.Pinview_pinWidth,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics));
        int pinHeight = a.getDimensionPixelSize(R.styleable.Pinview_pinHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics));
        int splitWidth = a.getDimensionPixelSize(R.styleable.Pinview_splitWidth,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics));
        int textSize = a.getDimensionPixelSize(R.styleable.Pinview_textSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics));
        // 0 means the attribute is absent, and the check below then keeps each EditText's own
        // background.
        int pinBackground = a.getResourceId(R.styleable.Pinview_pinBackground, 0);
        String hint = a.getString(R.styleable.Pinview_hint);
        boolean password = a.getBoolean(R.styleable.Pinview_password, false);
        boolean cursorVisible = a.getBoolean(R.styleable.Pinview_cursorVisible, true);
        a.recycle();

        for (int i = 0; i < pinLength; i++) {
            // The index is copied to a final local so each watcher knows its own box's position.
            final int index = i;
            EditText box = new EditText(context);
            LayoutParams params = new LayoutParams(pinWidth, pinHeight);
            // Half the split on each side leaves splitWidth between neighbours; for example, a
            // 10dp split gives 5dp + 5dp between boxes, and only 5dp at the outer edges.
            params.setMargins(splitWidth / 2, 0, splitWidth / 2, 0);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The one-character limit is what lets a full PIN be recognised by total length
            // equalling the box count.
            box.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
            box.setInputType(password
                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    : InputType.TYPE_CLASS_NUMBER);
            box.setHint(hint);
            box.setCursorVisible(cursorVisible);
            if (pinBackground != 0) {
                box.setBackgroundResource(pinBackground);
            }
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied box, from a deletion or from setValue with a shorter string,
                    // neither moves focus nor notifies.
                    if (s.length() == 0) {
                        return;
                    }
                    // The last box has no next box, so focus stays there.
                    if (fromUser && index < boxes.size() - 1) {
                        boxes.get(index + 1).requestFocus();
                    }
                    // The joined length is checked, not just this box, so boxes filled out of
                    // order still notify once the last empty one gets a character. Changing a
                    // character in a full row notifies again.
                    if (listener != null && getValue().length() == boxes.size()) {
                        listener.onDataEntered(Pinview.this, fromUser);
                    }
                }
            });
            addView(box, params);
            boxes.add(box);
        }
    }

    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    public void setValue(String value) {
        fromUser = false;
        for (int i = 0; i < boxes.size(); i++) {
            // Characters beyond the box count are dropped, and missing ones clear their boxes:
            // "12" on four boxes gives 1, 2, empty, empty, with no notification.
            boxes.get(i).setText(i < value.length() ? String.valueOf(value.charAt(i)) : "");
        }
        fromUser = true;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    /**
     * The colour is always stored, but cursor drawables are replaced only on Android 10 (Q) and
     * later, giving each box its own solid drawable 2dp wide.
     */
    public void setCursorColor(int color) {
        cursorColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (EditText box : boxes) {
                GradientDrawable cursor = new GradientDrawable();
                cursor.setColor(color);
                cursor.setSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                        getResources().getDisplayMetrics()), 0);
                box.setTextCursorDrawable(cursor);
            }
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }
}
