/*
 * Binds a MyBalanceFragment to its layout. The balance TextView is looked up into the balance
 * field. The cash-out view is stored as cashoutButton and gets a debounced listener that calls
 * clickCashout. unbind clears both fields, removes the listener and drops the target, and a second
 * call throws IllegalStateException because target is already null.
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

public class MyBalanceFragment_ViewBinding<T extends MyBalanceFragment> implements Unbinder {
  protected T target;

  private View cashoutButtonView;

  @UiThread
  public MyBalanceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    // The description names both the field and the method, so an error for a missing id reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.cashout_button, "field 'cashoutButton' and method 'clickCashout'");
    target.cashoutButton = Utils.castView(view, R.id.cashout_button, "field 'cashoutButton'", TextView.class);
    cashoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCashout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.balance = null;
    target.cashoutButton = null;

    // Removing the listener stops its anonymous class from keeping the fragment reachable after
    // unbind.
    cashoutButtonView.setOnClickListener(null);
    cashoutButtonView = null;

    this.target = null;
  }
}
