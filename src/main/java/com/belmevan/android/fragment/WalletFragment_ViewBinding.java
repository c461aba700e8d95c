/*
 * Binds WalletFragment's two balance text views and routes clicks on the balance panel to
 * clickRmbBalance through a debouncing listener. The panel view is kept so unbind can remove that
 * listener and then clear every reference; after that, a second unbind throws.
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

public class WalletFragment_ViewBinding<T extends WalletFragment> implements Unbinder {
  protected T target;

  private View view2131296760;

  @UiThread
  public WalletFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.balanceRmb = Utils.findRequiredViewAsType(source, R.id.balance_rmb, "field 'balanceRmb'", TextView.class);
    target.balanceRmz = Utils.findRequiredViewAsType(source, R.id.balance_rmz, "field 'balanceRmz'", TextView.class);
    // Looked up only for its click. If the view is absent, the lookup throws with a description
    // naming clickRmbBalance.
    view = Utils.findRequiredView(source, R.id.rmb_balance_panel, "method 'clickRmbBalance'");
    view2131296760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRmbBalance();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.balanceRmb = null;
    target.balanceRmz = null;

    view2131296760.setOnClickListener(null);
    view2131296760 = null;

    this.target = null;
  }
}
