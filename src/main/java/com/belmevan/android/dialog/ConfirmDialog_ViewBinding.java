/*
 * Fills ConfirmDialog's three TextView fields from an inflated view and routes taps on the confirm
 * and cancel views to clickConfirm and clickCancel. Two private fields keep those clickable views
 * so unbind can clear their listeners after nulling the target's fields.
 */
package com.belmevan.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class ConfirmDialog_ViewBinding<T extends ConfirmDialog> implements Unbinder {

  protected T target;

  private View view2131296395;
  private View view2131296349;

  @UiThread
  public ConfirmDialog_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is a TextView and throws IllegalStateException if it is not.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirmView' and method 'clickConfirm'");
    target.confirmView = Utils.castView(view, R.id.confirm, "field 'confirmView'", TextView.class);
    view2131296395 = view;
    // The debouncing listener drops a second tap that lands before the main thread re-enables
    // clicks, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancelView' and method 'clickCancel'");
    target.cancelView = Utils.castView(view, R.id.cancel, "field 'cancelView'", TextView.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.confirmView = null;
    target.cancelView = null;

    view2131296395.setOnClickListener(null);
    view2131296395 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;

    this.target = null;
  }

}
