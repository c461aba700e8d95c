/*
 * Wires VerifyIdentityFragment to its layout. The constructor fills the phone, verifyCode and
 * resendButton fields and attaches click listeners to resend_button and next_step_button; unbind
 * clears the fields, removes both listeners and drops the target.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class VerifyIdentityFragment_ViewBinding<T extends VerifyIdentityFragment> implements Unbinder {
  protected T target;

  private View view2131296753;

  /**
   * next_step_button has no field in the fragment, so this reference is the only handle unbind has
   * to remove its listener.
   */
  private View view2131296608;

  @UiThread
  public VerifyIdentityFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.resend_button, "field 'resendButton' and method 'clickResend'");
    target.resendButton = Utils.castView(view, R.id.resend_button, "field 'resendButton'", TextView.class);
    view2131296753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickResend();
      }
    });
    // Only the method is named in the failure text, since this view is looked up just for its
    // click handler.
    view = Utils.findRequiredView(source, R.id.next_step_button, "method 'clickNextStep'");
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNextStep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checked before anything else, so a repeated unbind throws rather than calling
    // setOnClickListener on already-cleared view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.phone = null;
    target.verifyCode = null;
    target.resendButton = null;

    view2131296753.setOnClickListener(null);
    view2131296753 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;

    this.target = null;
  }
}
