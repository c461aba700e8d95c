/*
 * Binds ViewPlaceFragment's views and click handlers to a layout. The constructor looks up each
 * required view in source, stores the title, address, map and avatar views in the target's fields,
 * and gives each of four views a debouncing click listener that calls one target method. Each
 * clickable view is also kept in a private field so unbind can detach its listener later. unbind
 * may run only once per binding.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.belmevan.android.R;

public class ViewPlaceFragment_ViewBinding<T extends ViewPlaceFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  protected T target;

  private View view2131296701;

  private View view2131296317;

  private View view2131296747;

  private View view2131296603;

  @UiThread
  public ViewPlaceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    // The avatar is looked up once and serves as both a field and a click target. castView then
    // checks that it is an ImageView, and the description string names both uses in the exception
    // raised if the view is absent.
    view = Utils.findRequiredView(source, R.id.person_avatar, "field 'personAvatar' and method 'clickPartner'");
    target.personAvatar = Utils.castView(view, R.id.person_avatar, "field 'personAvatar'", ImageView.class);
    view2131296701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickPartner();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_origin, "method 'clickBackOrigin'");
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBackOrigin();
      }
    });
    view = Utils.findRequiredView(source, R.id.rent_car_button, "method 'clickRentCarButton'");
    view2131296747 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRentCarButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_button, "method 'clickNaviButton'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickNaviButton();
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
    target.personAvatar = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // fragment.
    view2131296701.setOnClickListener(null);
    view2131296701 = null;
    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296747.setOnClickListener(null);
    view2131296747 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;

    this.target = null;
  }
}
