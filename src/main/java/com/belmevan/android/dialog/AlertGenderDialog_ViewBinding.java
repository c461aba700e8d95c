/*
 * Connects the confirm button in an inflated alert view to AlertGenderDialog.clickConfirmButton
 * and removes that link on unbind. The constructor finds the button in source and keeps it in a
 * private field so unbind can detach the listener later.
 */
package com.belmevan.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class AlertGenderDialog_ViewBinding<T extends AlertGenderDialog> implements Unbinder {

  protected T target;

  private View view2131296397;

  @UiThread
  public AlertGenderDialog_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, quoting the method description, if the layout lacks the
    // button.
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'clickConfirmButton'");
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirmButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296397.setOnClickListener(null);
    view2131296397 = null;

    this.target = null;
  }

}
