/*
 * Connects a ScreenPhotoFragment's view fields and click handlers to the views in its layout, and
 * later disconnects them. The constructor finds each required view by id under source, casts it to
 * the field's type and stores it on the target. The edit and back views also get click listeners
 * that call the target's clickEdit and clickBack. unbind clears the same fields and listeners and
 * works once per binding: a second call finds target null and throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class ScreenPhotoFragment_ViewBinding<T extends ScreenPhotoFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the edit button's click listener.
   */
  private View view2131296452;

  /**
   * The back view, held for the same reason; the target has no field for it, so this is the only
   * reference.
   */
  private View view2131296316;

  @UiThread
  public ScreenPhotoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source, and the quoted text names the field
    // in the message, so a layout lacking any of these views fails here and not later with a null
    // field.
    view = Utils.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = Utils.castView(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.top_panel, "field 'topPanel'");
    target.topPanel = Utils.castView(view, R.id.top_panel, "field 'topPanel'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = Utils.castView(view, R.id.indicator, "field 'indicator'", TextView.class);
    // The edit button is both a field and a click target, which is why the lookup text names both.
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'editButton' and method 'clickEdit'");
    target.editButton = Utils.castView(view, R.id.edit_button, "field 'editButton'", ImageView.class);
    view2131296452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.description, "field 'description'");
    target.description = Utils.castView(view, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bottom_panel, "field 'bottomPanel'");
    target.bottomPanel = Utils.castView(view, R.id.bottom_panel, "field 'bottomPanel'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'clickBack'");
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.topPanel = null;
    target.indicator = null;
    target.editButton = null;
    target.description = null;
    target.bottomPanel = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the fragment is no
    // longer reachable through these views after unbind.
    view2131296452.setOnClickListener(null);
    view2131296452 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;

    // Cleared last; a null target is what makes a repeated unbind throw.
    this.target = null;
  }
}
