/*
 * Declares typed view fields for the custom_control_new layout: buttons, text views, layouts, a
 * spacer, and a vertical seek bar inside its wrapper from an external widget library. The static
 * inflate and bind overloads mirror those of CustomControlBinding. The short forms supply
 * DataBindingUtil's default component, and the rest pass R.layout.custom_control_new to
 * ViewDataBinding, which creates the views and the binding. Each field is set once in the
 * constructor by CustomControlNewBindingImpl.
 */
package com.wireguard.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.wireguard.android.R;

public abstract class CustomControlNewBinding extends ViewDataBinding {
  public final ImageButton buttonForward;

  public final ImageButton buttonLock;

  public final ImageButton buttonNext;

  public final ImageButton buttonPrevious;

  public final ImageButton buttonRewind;

  public final ImageButton buttonVolume;

  /**
   * This is the layout's root; the subclass fills it from slot 0 of its bindings array.
   */
  public final ConstraintLayout customControlNew;

  /**
   * exoDuration, exoPosition and exoProgressPlaceholder are found through ids from the media3 UI
   * library's R class rather than this app's own, as the subclass id table shows.
   */
  public final TextView exoDuration;

  public final ImageButton exoPause;

  public final ImageButton exoPlay;

  public final TextView exoPosition;

  public final View exoProgressPlaceholder;

  public final LinearLayout layoutControl;

  public final LinearLayout layoutSeekbar;

  public final ImageButton screenMode;

  public final View spacerControl;

  public final ImageButton trackSelection;

  /**
   * volumeLayout and volumeSeek are typed to the vertical seek bar library's classes, so the
   * layout must use those exact widgets or the subclass cast throws.
   */
  public final VerticalSeekBarWrapper volumeLayout;

  public final VerticalSeekBar volumeSeek;

  /**
   * The nineteen view parameters come in alphabetical field order, not layout order. A subclass
   * must match this order exactly, because many share a type and a swap would still compile.
   */
  protected CustomControlNewBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, ImageButton buttonForward, ImageButton buttonLock,
      ImageButton buttonNext, ImageButton buttonPrevious, ImageButton buttonRewind,
      ImageButton buttonVolume, ConstraintLayout customControlNew, TextView exoDuration,
      ImageButton exoPause, ImageButton exoPlay, TextView exoPosition, View exoProgressPlaceholder,
      LinearLayout layoutControl, LinearLayout layoutSeekbar, ImageButton screenMode,
      View spacerControl, ImageButton trackSelection, VerticalSeekBarWrapper volumeLayout,
      VerticalSeekBar volumeSeek) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonForward = buttonForward;
    this.buttonLock = buttonLock;
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
    this.buttonRewind = buttonRewind;
    this.buttonVolume = buttonVolume;
    this.customControlNew = customControlNew;
    this.exoDuration = exoDuration;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgressPlaceholder = exoProgressPlaceholder;
    this.layoutControl = layoutControl;
    this.layoutSeekbar = layoutSeekbar;
    this.screenMode = screenMode;
    this.spacerControl = spacerControl;
    this.trackSelection = trackSelection;
    this.volumeLayout = volumeLayout;
    this.volumeSeek = volumeSeek;
  }

  @NonNull
  public static CustomControlNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomControlNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and view lookup both happen in the base class; when attachToRoot is true the new
    // views are also added to root.
    return ViewDataBinding.<CustomControlNewBinding>inflateInternal(inflater, R.layout.custom_control_new, root, attachToRoot, component);
  }

  @NonNull
  public static CustomControlNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomControlNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form with a null parent and no attaching, so the root gets no
    // layout params from a container.
    return ViewDataBinding.<CustomControlNewBinding>inflateInternal(inflater, R.layout.custom_control_new, null, false, component);
  }

  @NonNull
  public static CustomControlNewBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomControlNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view already inflated from custom_control_new. The base call resolves the binding
    // by that layout id, and the result is cast to this type.
    return (CustomControlNewBinding)bind(component, view, R.layout.custom_control_new);
  }
}
