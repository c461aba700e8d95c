/*
 * Connects a TabHomeFragment to its layout with Butter Knife. The three tab containers are looked
 * up, cast to ViewGroup and assigned to the fragment, and each gets a click listener that calls
 * the matching tab method. message_dot is assigned without a listener. unbind nulls all four
 * fragment fields, detaches the three listeners and drops the target, so it can run only once.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class TabHomeFragment_ViewBinding<T extends TabHomeFragment> implements Unbinder {
  protected T target;

  private View tabNearbyView;

  private View tabMessageView;

  private View tabMeView;

  @UiThread
  public TabHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tab_nearby, "field 'tabNearby' and method 'clickNearby'");
    // castView throws if the view found under tab_nearby is not a ViewGroup, and its message names
    // the field.
    target.tabNearby = Utils.castView(view, R.id.tab_nearby, "field 'tabNearby'", ViewGroup.class);
    tabNearbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNearby();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_message, "field 'tabMessage' and method 'clickMessage'");
    target.tabMessage = Utils.castView(view, R.id.tab_message, "field 'tabMessage'", ViewGroup.class);
    tabMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_me, "field 'tabMe' and method 'clickMe'");
    target.tabMe = Utils.castView(view, R.id.tab_me, "field 'tabMe'", ViewGroup.class);
    tabMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMe();
      }
    });
    // The dot has no click handler, so this binding keeps no view reference for it.
    target.messageDot = Utils.findRequiredView(source, R.id.message_dot, "field 'messageDot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabNearby = null;
    target.tabMessage = null;
    target.tabMe = null;
    target.messageDot = null;

    // Detaching the listeners releases their captured target, so the views no longer keep the
    // fragment reachable.
    tabNearbyView.setOnClickListener(null);
    tabNearbyView = null;
    tabMessageView.setOnClickListener(null);
    tabMessageView = null;
    tabMeView.setOnClickListener(null);
    tabMeView = null;

    this.target = null;
  }
}
