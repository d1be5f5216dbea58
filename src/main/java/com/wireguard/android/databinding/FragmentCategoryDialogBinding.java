/*
 * Defines the typed binding for the category dialog layout, exposing its version and channel-name
 * text views, image, menu rows, category RecyclerView and four edge views. It extends
 * ViewDataBinding, so the view lookup itself happens in a concrete subclass. The static inflate
 * and bind methods route every call through ViewDataBinding with this layout's resource id, either
 * with a supplied binding component or the default one from DataBindingUtil.
 */
package com.wireguard.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.wireguard.android.R;

/**
 * Abstract because the concrete subclass supplies the found views and implements the rebinding
 * methods; callers get instances only through the static methods below.
 */
public abstract class FragmentCategoryDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView currentPlayingChannelName;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final LinearLayout llLogout;

  @NonNull
  public final RelativeLayout llMainContent;

  @NonNull
  public final LinearLayout llProfile;

  @NonNull
  public final LinearLayout llSpeedTest;

  @NonNull
  public final RecyclerView rvCategoryParent;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewLeft;

  @NonNull
  public final View viewRight;

  @NonNull
  public final View viewTop;

  /**
   * The subclass passes the root, the count of observed local fields and each child view; this
   * constructor only stores the children in the public final fields.
   */
  protected FragmentCategoryDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appVersion, TextView currentPlayingChannelName, ImageView imageView,
      LinearLayout llClose, LinearLayout llLogout, RelativeLayout llMainContent,
      LinearLayout llProfile, LinearLayout llSpeedTest, RecyclerView rvCategoryParent,
      View viewBottom, View viewLeft, View viewRight, View viewTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appVersion = appVersion;
    this.currentPlayingChannelName = currentPlayingChannelName;
    this.imageView = imageView;
    this.llClose = llClose;
    this.llLogout = llLogout;
    this.llMainContent = llMainContent;
    this.llProfile = llProfile;
    this.llSpeedTest = llSpeedTest;
    this.rvCategoryParent = rvCategoryParent;
    this.viewBottom = viewBottom;
    this.viewLeft = viewLeft;
    this.viewRight = viewRight;
    this.viewTop = viewTop;
  }

  @NonNull
  public static FragmentCategoryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component, then uses the overload that takes one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCategoryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns the binding registered for it, attaching to
    // root only when attachToRoot is true.
    return ViewDataBinding.<FragmentCategoryDialogBinding>inflateInternal(inflater, R.layout.fragment_category_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCategoryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCategoryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root is never attached; the caller places it later, for example
    // as a dialog's content view.
    return ViewDataBinding.<FragmentCategoryDialogBinding>inflateInternal(inflater, R.layout.fragment_category_dialog, null, false, component);
  }

  /**
   * Binds an already inflated view using the default component.
   */
  public static FragmentCategoryDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCategoryDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind picks the binding by this layout id and returns it, so the
    // cast holds when the view came from this layout.
    return (FragmentCategoryDialogBinding)bind(component, view, R.layout.fragment_category_dialog);
  }
}
