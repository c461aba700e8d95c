/*
 * Links CancelDateReasonFragment to its layout by storing the reason container and submit button
 * in the fragment and sending submit clicks to clickSubmit. The submit view is kept so unbind can
 * remove its listener and clear the fields. unbind may be called only once.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class CancelDateReasonFragment_ViewBinding<T extends CancelDateReasonFragment> implements Unbinder {
  protected T target;

  private View view2131296855;

  @UiThread
  public CancelDateReasonFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookup and cast happen in one call because this view has no click handler to attach.
    target.reasonContainer = Utils.findRequiredViewAsType(source, R.id.reason_container, "field 'reasonContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'clickSubmit'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", TextView.class);
    view2131296855 = view;
    // Debouncing stops a quick double tap from sending the cancel reason twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reasonContainer = null;
    target.submitButton = null;

    view2131296855.setOnClickListener(null);
    view2131296855 = null;

    this.target = null;
  }
}
