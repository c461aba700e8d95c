/*
 * Routes taps on the revoke button to RevokeDialog.clickRevokeButton without filling any field on
 * the target. The view is stored so unbind can remove its listener.
 */
package com.belmevan.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class RevokeDialog_ViewBinding<T extends RevokeDialog> implements Unbinder {

  protected T target;

  private View view2131296754;

  @UiThread
  public RevokeDialog_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.revoke_button, "method 'clickRevokeButton'");
    view2131296754 = view;
    // The debouncing listener ignores a tap that arrives before clicks are re-enabled on the main
    // thread, so one double tap posts a single event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRevokeButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296754.setOnClickListener(null);
    view2131296754 = null;

    this.target = null;
  }

}
