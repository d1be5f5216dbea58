/*
 * View binding for the video_activity layout, whose root is a RelativeLayout holding a
 * LinearLayout of buttons and a WebView. inflate creates the layout and hands it to bind. bind
 * looks up each child by id and throws a NullPointerException naming the first id it cannot find.
 */
package com.wireguard.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wireguard.android.R;

public final class VideoActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btns;

  @NonNull
  public final RelativeLayout mainActivityContainer;

  @NonNull
  public final WebView webPage;

  private VideoActivityBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btns,
      @NonNull RelativeLayout mainActivityContainer, @NonNull WebView webPage) {
    this.rootView = rootView;
    this.btns = btns;
    this.mainActivityContainer = mainActivityContainer;
    this.webPage = webPage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that bind receives the new root itself. When
    // attachToParent is true the root is added by hand, and a null parent then throws on addView.
    View root = inflater.inflate(R.layout.video_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labeled block to the error below.
    int id;
    missingId: {
      id = R.id.btns;
      LinearLayout btns = ViewBindings.findChildViewById(rootView, id);
      if (btns == null) {
        break missingId;
      }

      // The root doubles as mainActivityContainer, so both fields point to the same view; a root
      // that is not a RelativeLayout fails this cast with ClassCastException.
      RelativeLayout mainActivityContainer = (RelativeLayout) rootView;

      id = R.id.web_page;
      WebView webPage = ViewBindings.findChildViewById(rootView, id);
      if (webPage == null) {
        break missingId;
      }

      return new VideoActivityBinding((RelativeLayout) rootView, btns, mainActivityContainer,
          webPage);
    }
    // id still holds the lookup that failed, for example R.id.web_page when btns was found but the
    // WebView was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
