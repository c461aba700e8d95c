/*
 * Connects a GridSystemPhotosFragment to its inflated layout. The constructor looks up four
 * required child views by id, stores them in the fragment's fields, and wires the cancel view to
 * clickCancel. unbind undoes both steps. The two calls must run in that order, and only once each.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class GridSystemPhotosFragment_ViewBinding<T extends GridSystemPhotosFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the cancel view so unbind can remove its listener after the fragment's view fields are
   * cleared.
   */
  private View view2131296351;

  @UiThread
  public GridSystemPhotosFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.photoGrid = Utils.findRequiredViewAsType(source, R.id.photo_grid, "field 'photoGrid'", GridView.class);
    target.albumScroll = Utils.findRequiredViewAsType(source, R.id.album_scroll, "field 'albumScroll'", ScrollView.class);
    target.albumContainer = Utils.findRequiredViewAsType(source, R.id.album_container, "field 'albumContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'clickCancel'");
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
    // A second unbind finds target already null and throws instead of touching the cleared view
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.arrow = null;
    target.photoGrid = null;
    target.albumScroll = null;
    target.albumContainer = null;

    view2131296351.setOnClickListener(null);
    view2131296351 = null;

    this.target = null;
  }
}
