/*
 * Connects a SettingPrivacyFragment to its inflated layout with Butter Knife. The constructor
 * looks up four required views and stores the two checkboxes in the fragment's fields. It also
 * gives all four views click listeners that call the fragment's click methods. It keeps its own
 * references to the clicked views so unbind can detach their listeners and drop the target.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class SettingPrivacyFragment_ViewBinding<T extends SettingPrivacyFragment> implements Unbinder {
  protected T target;

  private View privacyModeView;

  private View blockContactView;

  private View followListPanelView;

  private View blacklistPanelView;

  @UiThread
  public SettingPrivacyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and its message names the field and
    // method. A layout missing this id therefore fails at bind time, not on the first click.
    view = Utils.findRequiredView(source, R.id.privacy_mode, "field 'privacyModeCheckbox' and method 'clickPrivacyMode'");
    target.privacyModeCheckbox = Utils.castView(view, R.id.privacy_mode, "field 'privacyModeCheckbox'", CheckBox.class);
    privacyModeView = view;
    // The debouncing listener ignores a repeat click that arrives before the UI thread re-enables
    // clicks, so a quick double tap runs clickPrivacyMode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrivacyMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.block_contact, "field 'blockContactCheckbox' and method 'clickBlockContact'");
    target.blockContactCheckbox = Utils.castView(view, R.id.block_contact, "field 'blockContactCheckbox'", CheckBox.class);
    blockContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBlockContact();
      }
    });
    // The two panels are looked up only for their click handlers. The fragment has no field for
    // them, so unbind clears nothing of theirs on the target.
    view = Utils.findRequiredView(source, R.id.follow_list_panel, "method 'clickFollowList'");
    followListPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollowList();
      }
    });
    view = Utils.findRequiredView(source, R.id.blacklist_panel, "method 'clickBlacklist'");
    blacklistPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBlacklist();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.privacyModeCheckbox = null;
    target.blockContactCheckbox = null;

    // The anonymous listeners capture target, so clearing them stops the views from keeping the
    // fragment reachable after unbind.
    privacyModeView.setOnClickListener(null);
    privacyModeView = null;
    blockContactView.setOnClickListener(null);
    blockContactView = null;
    followListPanelView.setOnClickListener(null);
    followListPanelView = null;
    blacklistPanelView.setOnClickListener(null);
    blacklistPanelView = null;

    this.target = null;
  }
}
