/*
 * Binds a ModifyPropertyFragment to its layout. Three views are looked up and cast into the
 * fragment's title, tip and inputText fields. The confirm view is stored as confirmButton and gets
 * a debounced click listener that calls clickConfirm. unbind nulls those fields, detaches the
 * listener and drops the target, and it throws IllegalStateException if called a second time.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class ModifyPropertyFragment_ViewBinding<T extends ModifyPropertyFragment> implements Unbinder {
  protected T target;

  /**
   * Held apart from target.confirmButton so unbind can still remove the listener after that field
   * has been nulled.
   */
  private View confirmButtonView;

  @UiThread
  public ModifyPropertyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.input_text, "field 'inputText'", EditText.class);
    // One lookup serves both the field and the click handler; castView then checks that this view
    // is a TextView before assigning it.
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'clickConfirm'");
    target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", TextView.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.tip = null;
    target.inputText = null;
    target.confirmButton = null;

    // Detaching the listener stops its anonymous class from holding the fragment after unbinding.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;

    this.target = null;
  }
}
