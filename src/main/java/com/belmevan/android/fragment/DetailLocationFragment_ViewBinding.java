/*
 * Binds DetailLocationFragment's title, address and map views from source, and routes clicks on
 * the back_origin view to clickBackOrigin through a debounced listener. unbind nulls those fields,
 * detaches the listener and clears target, and it throws if called a second time.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.belmevan.android.R;

public class DetailLocationFragment_ViewBinding<T extends DetailLocationFragment> implements Unbinder {
  protected T target;

  private View view2131296317;

  @UiThread
  public DetailLocationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    // The fragment has no field for back_origin, so the view is kept only here, for unbind to
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.back_origin, "method 'clickBackOrigin'");
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackOrigin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.addressView = null;
    target.mapView = null;

    view2131296317.setOnClickListener(null);
    view2131296317 = null;

    this.target = null;
  }
}
