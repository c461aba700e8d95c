/*
 * Connects SettingAccountFragment to its inflated layout. The constructor assigns bind_status to
 * the fragment's field and attaches debounced click listeners to password_panel and alipay_panel,
 * which call clickPassword and clickAlipay. unbind() undoes all of it.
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

public class SettingAccountFragment_ViewBinding<T extends SettingAccountFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the password_panel view so unbind() can detach its listener; view2131296301 does the
   * same for alipay_panel.
   */
  private View view2131296699;

  private View view2131296301;

  @UiThread
  public SettingAccountFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or is not a TextView, naming the field in the message.
    target.bindStatus = Utils.findRequiredViewAsType(source, R.id.bind_status, "field 'bindStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.password_panel, "method 'clickPassword'");
    view2131296699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.alipay_panel, "method 'clickAlipay'");
    view2131296301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlipay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bindStatus = null;

    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131296301.setOnClickListener(null);
    view2131296301 = null;

    this.target = null;
  }
}
