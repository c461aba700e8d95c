/*
 * Links BlockContactFragment to its layout by looking up the switch and finish button in the
 * source view, storing the switch in the fragment and routing clicks to clickSwitcher and
 * clickFinish. The clicked views are kept in fields so unbind can detach their listeners and drop
 * every reference. unbind may run only once.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class BlockContactFragment_ViewBinding<T extends BlockContactFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the switch view so unbind can remove its click listener.
   */
  private View view2131296857;

  private View view2131296497;

  @UiThread
  public BlockContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the message names both the
    // field and the method that need it.
    view = Utils.findRequiredView(source, R.id.switcher, "field 'switcher' and method 'clickSwitcher'");
    target.switcher = Utils.castView(view, R.id.switcher, "field 'switcher'", CheckBox.class);
    view2131296857 = view;
    // The debouncing listener drops rapid repeat taps so one tap does not send several shield
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSwitcher();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "method 'clickFinish'");
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switcher = null;

    view2131296857.setOnClickListener(null);
    view2131296857 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;

    // Cleared last so the null check above catches any later call.
    this.target = null;
  }
}
