/*
 * The layout id picks the binding class, and the root's tag must match that layout, so a view
 * inflated from another layout is rejected. getLayoutId maps the same tags back to ids. With no
 * multi-root layouts, variables or dependencies, the remaining lookups return null or an empty
 * list.
 */
package com.wireguard.android;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wireguard.android.databinding.CustomControlBindingImpl;
import com.wireguard.android.databinding.CustomControlNewBindingImpl;
import com.wireguard.android.databinding.FragmentCategoryDialogBindingImpl;

import java.util.Collections;
import java.util.List;

/**
 * Maps the app's data-bound layouts to their bindings. Each layout's root carries the tag
 * "layout/<name>_0". The layouts declare no variables, so there are no BR ids.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    // An unknown layout id returns null. A known id with a different tag, for example
    // custom_control with tag layout/custom_control_new_0 or no tag at all, falls through to the
    // exception.
    if (layoutId == R.layout.custom_control) {
      if ("layout/custom_control_0".equals(tag)) {
        return new CustomControlBindingImpl(component, view);
      }
    } else if (layoutId == R.layout.custom_control_new) {
      if ("layout/custom_control_new_0".equals(tag)) {
        return new CustomControlNewBindingImpl(component, view);
      }
    } else if (layoutId == R.layout.fragment_category_dialog) {
      if ("layout/fragment_category_dialog_0".equals(tag)) {
        return new FragmentCategoryDialogBindingImpl(component, view);
      }
    } else {
      return null;
    }
    throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/custom_control_0".equals(tag)) {
      return R.layout.custom_control;
    } else if ("layout/custom_control_new_0".equals(tag)) {
      return R.layout.custom_control_new;
    } else if ("layout/fragment_category_dialog_0".equals(tag)) {
      return R.layout.fragment_category_dialog;
    }
    // 0 stands for an unknown tag.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
