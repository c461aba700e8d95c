/*
 * Wires a GridGiftFragment's views from its inflated layout into the fragment's fields and routes
 * taps on the confirm button to clickConfirm. The constructor resolves each required view and
 * fails if one is absent or of the wrong type. It keeps the button so unbind can later detach its
 * listener and null every bound field.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class GridGiftFragment_ViewBinding<T extends GridGiftFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener set on the confirm button.
   */
  private View view2131296397;

  @UiThread
  public GridGiftFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.confirmButtonPanel = Utils.findRequiredViewAsType(source, R.id.confirm_button_panel, "field 'confirmButtonPanel'", LinearLayout.class);
    target.giftGrid = Utils.findRequiredViewAsType(source, R.id.gift_grid, "field 'giftGrid'", GridView.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'clickConfirm'");
    target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", TextView.class);
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
    target.gridStatus = Utils.findRequiredViewAsType(source, R.id.grid_status, "field 'gridStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.confirmButtonPanel = null;
    target.giftGrid = null;
    target.confirmButton = null;
    target.gridStatus = null;

    view2131296397.setOnClickListener(null);
    view2131296397 = null;

    this.target = null;
  }
}
