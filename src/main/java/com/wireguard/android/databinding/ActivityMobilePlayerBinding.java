/*
 * inflate loads activity_mobile_player, and bind looks up the five required children by id in a
 * fixed order. The first missing child aborts binding with a NullPointerException naming its
 * resource. Only when all five are found does bind build the immutable binding around the
 * FrameLayout root.
 */
package com.wireguard.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wireguard.android.R;

/**
 * View binding for activity_mobile_player.
 */
public final class ActivityMobilePlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout channelSelectionFragmentContainer;

  @NonNull
  public final ImageView imgVBackward;

  @NonNull
  public final ImageView imgVForward;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final PlayerView playerView;

  private ActivityMobilePlayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout channelSelectionFragmentContainer, @NonNull ImageView imgVBackward,
      @NonNull ImageView imgVForward, @NonNull LinearLayout layoutInfo,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.channelSelectionFragmentContainer = channelSelectionFragmentContainer;
    this.imgVBackward = imgVBackward;
    this.imgVForward = imgVForward;
    this.layoutInfo = layoutInfo;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMobilePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobilePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params; addView attaches it
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_mobile_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMobilePlayerBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // The labelled block serves as an early exit: each failed lookup breaks to the shared error
    // path below instead of repeating it.
    missingId: {
      id = R.id.channel_selection_fragment_container;
      FrameLayout channelSelectionFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelSelectionFragmentContainer == null) {
        break missingId;
      }

      id = R.id.imgVBackward;
      ImageView imgVBackward = ViewBindings.findChildViewById(rootView, id);
      if (imgVBackward == null) {
        break missingId;
      }

      id = R.id.imgVForward;
      ImageView imgVForward = ViewBindings.findChildViewById(rootView, id);
      if (imgVForward == null) {
        break missingId;
      }

      id = R.id.layout_info;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout throws ClassCastException here.
      return new ActivityMobilePlayerBinding((FrameLayout) rootView,
          channelSelectionFragmentContainer, imgVBackward, imgVForward, layoutInfo, playerView);
    }
    // getResourceName gives package:type/entry, so with imgVForward missing the message ends in
    // id/imgVForward after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
