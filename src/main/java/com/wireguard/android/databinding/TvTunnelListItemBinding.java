/*
 * Data binding for the tv_tunnel_list_item layout. It exposes the layout's three text views for
 * delete, name and transfer, and four bindable variables: a tunnel item, a key string, and
 * observable deleting and focused flags. Each variable has an abstract setter left to a concrete
 * subclass and a plain getter over its protected field. The inflate overloads all reach
 * ViewDataBinding.inflateInternal with that layout, and the shorter ones fill in the default
 * binding component. bind wraps a view that is already inflated.
 */
package com.wireguard.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.wireguard.android.R;
import com.wireguard.android.model.ObservableTunnel;

public abstract class TvTunnelListItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView tunnelDelete;

  @NonNull
  public final MaterialTextView tunnelName;

  @NonNull
  public final MaterialTextView tunnelTransfer;

  /**
   * Held as an ObservableBoolean wrapper rather than a plain boolean, and null until the field is
   * assigned.
   */
  @Bindable
  protected ObservableBoolean mIsDeleting;

  @Bindable
  protected ObservableBoolean mIsFocused;

  @Bindable
  protected ObservableTunnel mItem;

  @Bindable
  protected String mKey;

  /**
   * _localFieldCount is passed straight to the ViewDataBinding constructor, and the three views
   * are stored as given.
   */
  protected TvTunnelListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView tunnelDelete, MaterialTextView tunnelName,
      MaterialTextView tunnelTransfer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tunnelDelete = tunnelDelete;
    this.tunnelName = tunnelName;
    this.tunnelTransfer = tunnelTransfer;
  }

  /**
   * Abstract, so the subclass decides how the value reaches mIsDeleting and the views; the
   * matching getter only reads the field.
   */
  public abstract void setIsDeleting(@Nullable ObservableBoolean isDeleting);

  @Nullable
  public ObservableBoolean getIsDeleting() {
    return mIsDeleting;
  }

  public abstract void setIsFocused(@Nullable ObservableBoolean isFocused);

  @Nullable
  public ObservableBoolean getIsFocused() {
    return mIsFocused;
  }

  public abstract void setItem(@Nullable ObservableTunnel item);

  @Nullable
  public ObservableTunnel getItem() {
    return mItem;
  }

  public abstract void setKey(@Nullable String key);

  @Nullable
  public String getKey() {
    return mKey;
  }

  @NonNull
  public static TvTunnelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TvTunnelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TvTunnelListItemBinding>inflateInternal(inflater, R.layout.tv_tunnel_list_item, root, attachToRoot, component);
  }

  /**
   * No parent is given, so root is null and attachToRoot is false, and the returned root view is
   * not added to any ViewGroup.
   */
  @NonNull
  public static TvTunnelListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TvTunnelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TvTunnelListItemBinding>inflateInternal(inflater, R.layout.tv_tunnel_list_item, null, false, component);
  }

  /**
   * Expects a view inflated from tv_tunnel_list_item; the deprecated overload casts whatever
   * ViewDataBinding.bind returns for that layout.
   */
  public static TvTunnelListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TvTunnelListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (TvTunnelListItemBinding)bind(component, view, R.layout.tv_tunnel_list_item);
  }
}
