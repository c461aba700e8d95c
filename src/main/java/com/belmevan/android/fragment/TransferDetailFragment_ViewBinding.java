/*
 * Connects a TransferDetailFragment to its layout with Butter Knife, filling its five TextView
 * fields and sending clicks on action_button to clickAction. Only that button gets a listener, so
 * it is the one view this binding keeps. unbind nulls the five fields, detaches that listener and
 * clears the target, and it throws if run twice.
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

public class TransferDetailFragment_ViewBinding<T extends TransferDetailFragment> implements Unbinder {
  protected T target;

  private View actionButtonView;

  @UiThread
  public TransferDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the view and casts it, and throws if the id is missing or
    // the view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'clickAction'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", TextView.class);
    actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction();
      }
    });
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.count = null;
    target.actionButton = null;
    target.time = null;
    target.tip = null;

    // Detaching the listener stops the button from keeping the fragment reachable through the
    // captured target.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;

    this.target = null;
  }
}
