/*
 * Connects CreateProfileMoreFragment to its layout: the constructor looks up each required view in
 * source, stores six of them in the fragment's fields and attaches click listeners that call its
 * four handler methods. Four clicked views are also kept here so unbind can detach their
 * listeners. unbind clears the fragment's fields, those listeners and the target, and works once;
 * a second call throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class CreateProfileMoreFragment_ViewBinding<T extends CreateProfileMoreFragment> implements Unbinder {
  /**
   * Set to null by unbind and checked there to detect a repeated unbind.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view2131296303;

  private View view2131296497;

  private View view2131296685;

  private View view2131296455;

  @UiThread
  public CreateProfileMoreFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error raised when the view is absent from the layout.
    view = Utils.findRequiredView(source, R.id.allow_invite, "field 'allowInvite' and method 'clickAllowInvite'");
    target.allowInvite = Utils.castView(view, R.id.allow_invite, "field 'allowInvite'", CheckBox.class);
    view2131296303 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllowInvite();
      }
    });
    target.allowedPanel = Utils.findRequiredViewAsType(source, R.id.allowed_panel, "field 'allowedPanel'", LinearLayout.class);
    target.memberOnly = Utils.findRequiredViewAsType(source, R.id.member_only, "field 'memberOnly'", CheckBox.class);
    target.oneHourGift = Utils.findRequiredViewAsType(source, R.id.one_hour_gift, "field 'oneHourGift'", EditText.class);
    target.eightHourGift = Utils.findRequiredViewAsType(source, R.id.eight_hour_gift, "field 'eightHourGift'", EditText.class);
    view = Utils.findRequiredView(source, R.id.finish_button, "field 'finishButton' and method 'clickFinish'");
    target.finishButton = Utils.castView(view, R.id.finish_button, "field 'finishButton'", TextView.class);
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
    // The two gift panels are bound only for clicks, so no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.one_hour_panel, "method 'clickOneHour'");
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOneHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.eight_hour_panel, "method 'clickEightHour'");
    view2131296455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEightHour();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.allowInvite = null;
    target.allowedPanel = null;
    target.memberOnly = null;
    target.oneHourGift = null;
    target.eightHourGift = null;
    target.finishButton = null;

    // Removing each listener drops the reference it holds to the fragment, so the views no longer
    // keep it reachable.
    view2131296303.setOnClickListener(null);
    view2131296303 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131296455.setOnClickListener(null);
    view2131296455 = null;

    this.target = null;
  }
}
