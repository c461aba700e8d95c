/*
 * Wires a GridMyPhotosFragment's panel, icon, button and grid into its fields and routes taps on
 * the delete button to clickDelete. The constructor resolves each required view and fails if one
 * is absent or of the wrong type. It keeps the button so unbind can later detach its listener and
 * null every bound field.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class GridMyPhotosFragment_ViewBinding<T extends GridMyPhotosFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener set on the delete button.
   */
  private View view2131296429;

  @UiThread
  public GridMyPhotosFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'bottomPanel'", FrameLayout.class);
    target.deleteIcon = Utils.findRequiredViewAsType(source, R.id.delete_icon, "field 'deleteIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'clickDelete'");
    target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", FrameLayout.class);
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelete();
      }
    });
    target.photoGrid = Utils.findRequiredViewAsType(source, R.id.photo_grid, "field 'photoGrid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottomPanel = null;
    target.deleteIcon = null;
    target.deleteButton = null;
    target.photoGrid = null;

    view2131296429.setOnClickListener(null);
    view2131296429 = null;

    this.target = null;
  }
}
