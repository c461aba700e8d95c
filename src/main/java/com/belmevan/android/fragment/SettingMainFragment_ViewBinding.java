/*
 * Connects a SettingMainFragment's layout to its fields and click handlers. The constructor looks
 * up each required view in source and stores the two panels, the three checkboxes and the text
 * view on the target. It also installs a debounced listener on eight clickable views, and each
 * listener forwards to the matching target method. Each clickable view is kept in a private field
 * so that unbind can detach its listener later. unbind nulls the target's view fields, detaches
 * every listener and drops the target, so it succeeds only once per binding.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

/**
 * T may be any subclass of SettingMainFragment, so this binding also serves subclasses that
 * inherit these fields and handlers.
 */
public class SettingMainFragment_ViewBinding<T extends SettingMainFragment> implements Unbinder {
  /**
   * target stays set until unbind, and unbind then nulls it and uses that null to reject a second
   * call.
   */
  protected T target;

  /**
   * The eight view fields exist only so unbind can remove click listeners; views that are assigned
   * only to target fields are not kept here.
   */
  private View view2131296540;

  private View view2131296303;

  private View view2131296578;

  private View view2131296263;

  private View view2131296588;

  private View view2131296491;

  private View view2131296721;

  private View view2131296728;

  /**
   * This must run on the UI thread. findRequiredView throws if an id is missing from source, and
   * it uses the description string in that error, so the layout must contain all of these views.
   */
  @UiThread
  public SettingMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.maleSettingPanel = Utils.findRequiredViewAsType(source, R.id.male_setting_panel, "field 'maleSettingPanel'", LinearLayout.class);
    target.femaleSettingPanel = Utils.findRequiredViewAsType(source, R.id.female_setting_panel, "field 'femaleSettingPanel'", LinearLayout.class);
    // One lookup serves both the invisibleMode field and the click target; castView checks that
    // the view really is a CheckBox before it is assigned.
    view = Utils.findRequiredView(source, R.id.invisible_mode, "field 'invisibleMode' and method 'clickInvisibleMode'");
    target.invisibleMode = Utils.castView(view, R.id.invisible_mode, "field 'invisibleMode'", CheckBox.class);
    view2131296540 = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes before its re-enable
    // callback has run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvisibleMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.allow_invite, "field 'allowInviteCheckbox' and method 'clickAllowInvite'");
    target.allowInviteCheckbox = Utils.castView(view, R.id.allow_invite, "field 'allowInviteCheckbox'", CheckBox.class);
    view2131296303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllowInvite();
      }
    });
    target.memberOnlyText = Utils.findRequiredViewAsType(source, R.id.member_only_text, "field 'memberOnlyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_only, "field 'memberOnlyCheckbox' and method 'clickMemberOnly'");
    target.memberOnlyCheckbox = Utils.castView(view, R.id.member_only, "field 'memberOnlyCheckbox'", CheckBox.class);
    view2131296578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMemberOnly();
      }
    });
    // The panels from here on are bound only for clicks and get no target field, so unbind has no
    // field to clear for them.
    view = Utils.findRequiredView(source, R.id.account_panel, "method 'clickAccount'");
    view2131296263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_panel, "method 'clickMessage'");
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_panel, "method 'clickFeedback'");
    view2131296491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_panel, "method 'clickPrivacy'");
    view2131296721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.quite_acount, "method 'clickQuit'");
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQuit();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Reaching this throw means unbind already ran, because the first call ends by setting
    // this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.maleSettingPanel = null;
    target.femaleSettingPanel = null;
    target.invisibleMode = null;
    target.allowInviteCheckbox = null;
    target.memberOnlyText = null;
    target.memberOnlyCheckbox = null;

    // Removing each listener stops the views from keeping the anonymous listeners, and through
    // them the captured target, reachable.
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296303.setOnClickListener(null);
    view2131296303 = null;
    view2131296578.setOnClickListener(null);
    view2131296578 = null;
    view2131296263.setOnClickListener(null);
    view2131296263 = null;
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131296491.setOnClickListener(null);
    view2131296491 = null;
    view2131296721.setOnClickListener(null);
    view2131296721 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;

    // Clearing target last marks the binding as spent, which arms the guard at the top for any
    // later call.
    this.target = null;
  }
}
