/*
 * Declares typed view fields for the custom_control layout on top of the data-binding runtime, and
 * CustomControlBindingImpl fills them. Some inflate and bind overloads only forward to a sibling
 * that takes a binding component, supplying DataBindingUtil's default. The others call
 * ViewDataBinding with R.layout.custom_control, which creates the views and returns the binding
 * instance. Every field is assigned once in the constructor and never changes afterwards.
 */
package com.wireguard.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wireguard.android.R;

public abstract class CustomControlBinding extends ViewDataBinding {
  public final ImageButton buttonNext;

  public final ImageButton buttonPrevious;

  public final RelativeLayout customControl;

  public final ImageButton exoPlay;

  public final ImageButton imgVBack;

  public final LinearLayout llPlayPauseControl;

  public final LinearLayout llPlayerBottom;

  public final LinearLayout llTop;

  public final View panel;

  public final TextView tvTitle;

  public final TextView ytCurrent;

  public final TextView ytCurrentPosition;

  public final TextView ytDuration;

  public final TextView ytLive;

  /**
   * _localFieldCount tells the base class how many observable fields to track;
   * CustomControlBindingImpl passes 0. Views are stored in the order received, so a subclass must
   * pass them in exactly this parameter order.
   */
  protected CustomControlBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, ImageButton buttonNext, ImageButton buttonPrevious,
      RelativeLayout customControl, ImageButton exoPlay, ImageButton imgVBack,
      LinearLayout llPlayPauseControl, LinearLayout llPlayerBottom, LinearLayout llTop, View panel,
      TextView tvTitle, TextView ytCurrent, TextView ytCurrentPosition, TextView ytDuration,
      TextView ytLive) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
    this.customControl = customControl;
    this.exoPlay = exoPlay;
    this.imgVBack = imgVBack;
    this.llPlayPauseControl = llPlayPauseControl;
    this.llPlayerBottom = llPlayerBottom;
    this.llTop = llTop;
    this.panel = panel;
    this.tvTitle = tvTitle;
    this.ytCurrent = ytCurrent;
    this.ytCurrentPosition = ytCurrentPosition;
    this.ytDuration = ytDuration;
    this.ytLive = ytLive;
  }

  @NonNull
  public static CustomControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which stays null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and view lookup both happen inside the base class; when attachToRoot is true the
    // new views are also added to root.
    return ViewDataBinding.<CustomControlBinding>inflateInternal(inflater, R.layout.custom_control, root, attachToRoot, component);
  }

  @NonNull
  public static CustomControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the three-argument form called with a null parent and no attaching.
    return ViewDataBinding.<CustomControlBinding>inflateInternal(inflater, R.layout.custom_control, null, false, component);
  }

  @NonNull
  public static CustomControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomControlBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from custom_control. The base call looks up the binding by
    // that layout id, and the result is cast to this type.
    return (CustomControlBinding)bind(component, view, R.layout.custom_control);
  }
}
