/*
 * Connects a SearchPersonFragment's four view fields and its three click handlers to the views in
 * its layout, and disconnects them in unbind. Each required view is found by id under source and
 * cast to the field's type. The delete button and search hint are both fields and click targets,
 * while the cancel button only gets a listener. unbind may run only once; a second call throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class SearchPersonFragment_ViewBinding<T extends SearchPersonFragment> implements Unbinder {
  protected T target;

  /**
   * Delete button, kept so unbind can clear its listener.
   */
  private View view2131296429;

  /**
   * Search hint view, kept for the same reason.
   */
  private View view2131296787;

  /**
   * Cancel button; it has no field on the target, so this is its only reference.
   */
  private View view2131296351;

  @UiThread
  public SearchPersonFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted field name if the id is not under source, so a
    // missing view fails here.
    view = Utils.findRequiredView(source, R.id.search_text, "field 'searchText'");
    target.searchText = Utils.castView(view, R.id.search_text, "field 'searchText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'clickDelete'");
    target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", ImageView.class);
    view2131296429 = view;
    // DebouncingOnClickListener ignores further clicks until the main loop runs again, so a fast
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tip, "field 'searchTip' and method 'clickSearchTip'");
    target.searchTip = Utils.castView(view, R.id.search_tip, "field 'searchTip'", RelativeLayout.class);
    view2131296787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Tapping the hint starts the server lookup through the target's clickSearchTip.
        target.clickSearchTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tip_text, "field 'searchTipText'");
    target.searchTipText = Utils.castView(view, R.id.search_tip_text, "field 'searchTipText'", TextView.class);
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
    // target is set to null at the end of unbind, so this check rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchText = null;
    target.deleteButton = null;
    target.searchTip = null;
    target.searchTipText = null;

    // Removing the listeners drops the anonymous classes' hold on target.
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296787.setOnClickListener(null);
    view2131296787 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;

    this.target = null;
  }
}
