/*
 * Connects a ListPhotoFragment to its layout. The constructor fills the bottom panel and grid
 * fields and routes delete button clicks to clickDelete, while unbind clears both fields and
 * removes the listener.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class ListPhotoFragment_ViewBinding<T extends ListPhotoFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the delete button so unbind can remove its listener.
   */
  private View view2131296429;

  @UiThread
  public ListPhotoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'bottomPanel'", FrameLayout.class);
    target.photoGrid = Utils.findRequiredViewAsType(source, R.id.photo_grid, "field 'photoGrid'", GridView.class);
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'clickDelete'");
    view2131296429 = view;
    // Debouncing drops repeated taps that arrive before its reset runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottomPanel = null;
    target.photoGrid = null;

    view2131296429.setOnClickListener(null);
    view2131296429 = null;

    this.target = null;
  }
}
