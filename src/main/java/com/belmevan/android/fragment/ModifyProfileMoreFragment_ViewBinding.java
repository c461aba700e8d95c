/*
 * Wires a ModifyProfileMoreFragment to its inflated layout. The constructor looks up three
 * TextViews by id and stores them in the fragment's cup, threeHourGift and twelveHourGift fields.
 * It also gives three row views debounced click listeners that call clickCup, clickThreeHour and
 * clickTwelveHour. Those row views are kept here so unbind can detach their listeners. unbind
 * clears the fragment's fields, the listeners and the target reference, and a second call throws
 * IllegalStateException.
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

public class ModifyProfileMoreFragment_ViewBinding<T extends ModifyProfileMoreFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the two row fields below serve the same
   * purpose.
   */
  private View cupLineView;

  private View threeHourLineView;

  private View twelveHourLineView;

  @UiThread
  public ModifyProfileMoreFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView; the quoted string names the field in that error.
    target.cup = Utils.findRequiredViewAsType(source, R.id.cup, "field 'cup'", TextView.class);
    target.threeHourGift = Utils.findRequiredViewAsType(source, R.id.three_hour_gift, "field 'threeHourGift'", TextView.class);
    target.twelveHourGift = Utils.findRequiredViewAsType(source, R.id.twelve_hour_gift, "field 'twelveHourGift'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cup_line, "method 'clickCup'");
    cupLineView = view;
    // A DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so rapid taps reach clickCup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCup();
      }
    });
    view = Utils.findRequiredView(source, R.id.three_hour_gift_line, "method 'clickThreeHour'");
    threeHourLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThreeHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.twelve_hour_gift_line, "method 'clickTwelveHour'");
    twelveHourLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTwelveHour();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks the bindings as already cleared, which makes a repeated unbind an error
    // rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cup = null;
    target.threeHourGift = null;
    target.twelveHourGift = null;

    // Removing the listener stops the anonymous class from keeping the fragment reachable through
    // the view.
    cupLineView.setOnClickListener(null);
    cupLineView = null;
    threeHourLineView.setOnClickListener(null);
    threeHourLineView = null;
    twelveHourLineView.setOnClickListener(null);
    twelveHourLineView = null;

    this.target = null;
  }
}
