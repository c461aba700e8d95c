/*
 * Connects RateDateFragment to its layout. The constructor looks up five rating images, a tip
 * text, a content edit box and a submit button by id, and stores them in the fragment's fields. It
 * also attaches click handlers that call clickRate1 to clickRate5 and submitRate on the fragment.
 * The views that carry handlers are kept here so unbind can detach those handlers, clear every
 * fragment field and mark the binding as spent; unbind must run only once, and a second call
 * throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class RateDateFragment_ViewBinding<T extends RateDateFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Held only so unbind can remove the listener set on this view; the same holds for the other
   * ClickView fields.
   */
  private View rate1ClickView;

  private View rate2ClickView;

  private View rate3ClickView;

  private View rate4ClickView;

  private View rate5ClickView;

  private View submitButtonClickView;

  @UiThread
  public RateDateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method when the layout has no
    // rate1 view, so a layout change shows up at bind time rather than as a later null. castView
    // then checks that the view really is an ImageView.
    view = Utils.findRequiredView(source, R.id.rate1, "field 'rate1' and method 'clickRate1'");
    target.rate1 = Utils.castView(view, R.id.rate1, "field 'rate1'", ImageView.class);
    rate1ClickView = view;
    // The debouncing listener filters out rapid repeated taps, so a quick double tap calls
    // clickRate1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRate1();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate2, "field 'rate2' and method 'clickRate2'");
    target.rate2 = Utils.castView(view, R.id.rate2, "field 'rate2'", ImageView.class);
    rate2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRate2();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate3, "field 'rate3' and method 'clickRate3'");
    target.rate3 = Utils.castView(view, R.id.rate3, "field 'rate3'", ImageView.class);
    rate3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRate3();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate4, "field 'rate4' and method 'clickRate4'");
    target.rate4 = Utils.castView(view, R.id.rate4, "field 'rate4'", ImageView.class);
    rate4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRate4();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate5, "field 'rate5' and method 'clickRate5'");
    target.rate5 = Utils.castView(view, R.id.rate5, "field 'rate5'", ImageView.class);
    rate5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRate5();
      }
    });
    // These two views have no click handler, so each is looked up and type-checked in one call and
    // not remembered here.
    target.rateTip = Utils.findRequiredViewAsType(source, R.id.rate_tip, "field 'rateTip'", TextView.class);
    target.rateContent = Utils.findRequiredViewAsType(source, R.id.rate_content, "field 'rateContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'submitRate'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", TextView.class);
    submitButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitRate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, and any further call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rate1 = null;
    target.rate2 = null;
    target.rate3 = null;
    target.rate4 = null;
    target.rate5 = null;
    target.rateTip = null;
    target.rateContent = null;
    target.submitButton = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the fragment reachable.
    rate1ClickView.setOnClickListener(null);
    rate1ClickView = null;
    rate2ClickView.setOnClickListener(null);
    rate2ClickView = null;
    rate3ClickView.setOnClickListener(null);
    rate3ClickView = null;
    rate4ClickView.setOnClickListener(null);
    rate4ClickView = null;
    rate5ClickView.setOnClickListener(null);
    rate5ClickView = null;
    submitButtonClickView.setOnClickListener(null);
    submitButtonClickView = null;

    this.target = null;
  }
}
