/*
 * Connects a CashoutFragment to its inflated view tree and later disconnects it. The constructor
 * looks up each required view by id, writes it into the target's fields, and attaches click
 * listeners that forward to the target's click methods. Views with listeners are also kept in
 * private fields so that unbind can detach them. unbind clears every field it set and may run only
 * once per binding.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class CashoutFragment_ViewBinding<T extends CashoutFragment> implements Unbinder {
  protected T target;

  private View cashoutAllButtonView;

  private View cashoutButtonView;

  /**
   * The finish button has no field on the target, so this is the only reference to it, and it is
   * held just for unbind.
   */
  private View finishButtonView;

  @UiThread
  public CashoutFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // text names the field or method in that error.
    target.applyForm = Utils.findRequiredViewAsType(source, R.id.apply_form, "field 'applyForm'", LinearLayout.class);
    target.amountView = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amountView'", EditText.class);
    target.tipTitle = Utils.findRequiredViewAsType(source, R.id.tip_title, "field 'tipTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cashout_all_button, "field 'cashoutAllButton' and method 'clickCashoutAll'");
    target.cashoutAllButton = Utils.castView(view, R.id.cashout_all_button, "field 'cashoutAllButton'", TextView.class);
    cashoutAllButtonView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // calls clickCashoutAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCashoutAll();
      }
    });
    target.successPanel = Utils.findRequiredViewAsType(source, R.id.success_panel, "field 'successPanel'", LinearLayout.class);
    target.cashOutAmount = Utils.findRequiredViewAsType(source, R.id.cashout_amount, "field 'cashOutAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cashout_button, "field 'cashoutButton' and method 'clickCashout'");
    target.cashoutButton = Utils.castView(view, R.id.cashout_button, "field 'cashoutButton'", TextView.class);
    cashoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCashout();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "method 'clickFinish'");
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.applyForm = null;
    target.amountView = null;
    target.tipTitle = null;
    target.cashoutAllButton = null;
    target.successPanel = null;
    target.cashOutAmount = null;
    target.cashoutButton = null;

    cashoutAllButtonView.setOnClickListener(null);
    cashoutAllButtonView = null;
    cashoutButtonView.setOnClickListener(null);
    cashoutButtonView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;

    this.target = null;
  }
}
