/*
 * Connects a SearchPlaceFragment's input and list fields and its cancel handler to the views in
 * its layout, and disconnects them in unbind. Each required view is found by id under source and
 * cast to the field's type. unbind may run only once; a second call throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class SearchPlaceFragment_ViewBinding<T extends SearchPlaceFragment> implements Unbinder {
  protected T target;

  /**
   * Cancel button; the target has no field for it, so this is kept only so unbind can clear its
   * listener.
   */
  private View view2131296351;

  @UiThread
  public SearchPlaceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.input_text, "field 'inputText'");
    target.inputText = Utils.castView(view, R.id.input_text, "field 'inputText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.recylcler_view, "field 'recyclerView'");
    target.recyclerView = Utils.castView(view, R.id.recylcler_view, "field 'recyclerView'", RecyclerView.class);
    // findRequiredView throws if the cancel view is not in the layout, even though only its click
    // handler uses it.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'clickCancel'");
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputText = null;
    target.recyclerView = null;

    view2131296351.setOnClickListener(null);
    view2131296351 = null;

    this.target = null;
  }
}
