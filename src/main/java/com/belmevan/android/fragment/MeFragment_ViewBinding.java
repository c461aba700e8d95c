/*
 * Wires a MeFragment to its layout. The constructor looks up thirteen required views by id and
 * assigns them to the fragment's fields. It then finds eight panels and gives each a debouncing
 * click listener that calls the matching click method on the fragment. Each clickable panel is
 * also kept in a private field so that unbind can detach its listener. unbind nulls every bound
 * field, clears each listener and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  /**
   * The fragment whose fields and click methods are bound. unbind sets it to null, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Holds the top_panel view only so unbind can remove its click listener; each of the following
   * view fields does the same for one other panel.
   */
  private View view2131296899;

  private View view2131296543;

  private View view2131296941;

  private View view2131296598;

  private View view2131296580;

  private View view2131296800;

  private View view2131296812;

  private View view2131296797;

  @UiThread
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for every clickable panel; only the per-panel field keeps each reference
    // after the constructor returns.
    View view;
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.idView = Utils.findRequiredViewAsType(source, R.id.id, "field 'idView'", TextView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.dotView = Utils.findRequiredViewAsType(source, R.id.invite_log_dot, "field 'dotView'", ImageView.class);
    target.tipView = Utils.findRequiredViewAsType(source, R.id.invite_log_tip, "field 'tipView'", TextView.class);
    target.balanceView = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balanceView'", TextView.class);
    target.memberArea = Utils.findRequiredViewAsType(source, R.id.member_area, "field 'memberArea'", LinearLayout.class);
    target.memberArrow = Utils.findRequiredViewAsType(source, R.id.member_arrow, "field 'memberArrow'", ImageView.class);
    target.memberStatus = Utils.findRequiredViewAsType(source, R.id.member_status, "field 'memberStatus'", TextView.class);
    target.shareTip = Utils.findRequiredViewAsType(source, R.id.share_tip, "field 'shareTip'", TextView.class);
    target.signArrowRight = Utils.findRequiredViewAsType(source, R.id.sign_arrow_right, "field 'signArrowRight'", ImageView.class);
    target.signStatus = Utils.findRequiredViewAsType(source, R.id.sign_status, "field 'signStatus'", TextView.class);
    target.signTip = Utils.findRequiredViewAsType(source, R.id.sign_tip, "field 'signTip'", TextView.class);
    // Panels bound only for clicks are looked up as plain Views and are not stored on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.top_panel, "method 'clickTopPanel'");
    view2131296899 = view;
    // The debouncing listener suppresses a second click that arrives before the first has been
    // handled, so a quick double tap calls clickTopPanel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the final constructor parameter captured here, not this.target. Nulling
        // the field in unbind therefore would not stop these calls; removing the listener does.
        target.clickTopPanel();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_log_panel, "method 'clickInviteLog'");
    view2131296543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInviteLog();
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_panel, "method 'clickWallet'");
    view2131296941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_gift_panel, "method 'clickMyGift'");
    view2131296598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_panel, "method 'clickMember'");
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMember();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_panel, "method 'clickShare'");
    view2131296800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_panel, "method 'clickSign'");
    view2131296812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSign();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_panel, "method 'clickSetting'");
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so any later call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fragment's view fields drops its references to the bound view hierarchy.
    target.nameView = null;
    target.idView = null;
    target.avatarView = null;
    target.dotView = null;
    target.tipView = null;
    target.balanceView = null;
    target.memberArea = null;
    target.memberArrow = null;
    target.memberStatus = null;
    target.shareTip = null;
    target.signArrowRight = null;
    target.signStatus = null;
    target.signTip = null;

    // Each listener is removed before its view reference is dropped, so a click on a
    // still-attached panel can no longer reach the fragment.
    view2131296899.setOnClickListener(null);
    view2131296899 = null;
    view2131296543.setOnClickListener(null);
    view2131296543 = null;
    view2131296941.setOnClickListener(null);
    view2131296941 = null;
    view2131296598.setOnClickListener(null);
    view2131296598 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
    view2131296800.setOnClickListener(null);
    view2131296800 = null;
    view2131296812.setOnClickListener(null);
    view2131296812 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;

    // Cleared last so the guard above triggers on any later call.
    this.target = null;
  }
}
