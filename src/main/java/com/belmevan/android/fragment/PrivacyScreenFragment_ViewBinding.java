/*
 * Binds PrivacyScreenFragment's detail text view and sends taps on confirm_button to clickConfirm
 * through a debounced listener. The constructor fills the target's field and keeps the button
 * view. unbind undoes both, and it throws if called a second time.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class PrivacyScreenFragment_ViewBinding<T extends PrivacyScreenFragment> implements Unbinder {
  protected T target;

  private View confirmButtonView;

  @UiThread
  public PrivacyScreenFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing under source or the view is not a TextView.
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    // confirm_button only triggers a method, so its view is stored here and not on the target.
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'clickConfirm'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so any later call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detail = null;

    // Removing the listener releases the reference it holds to the fragment.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;

    this.target = null;
  }
}
