/*
 * Connects an InviteDateFragment to its inflated layout. The constructor fills fourteen view
 * fields by id and looks up the confirm button once, using it both as a field and as a click
 * target. It also hooks the back button and three panels to their click methods. unbind clears all
 * fifteen fields and all five listeners, and can run only once.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class InviteDateFragment_ViewBinding<T extends InviteDateFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps one field per clickable view so unbind can remove each listener.
   */
  private View view2131296316;

  private View view2131296397;

  private View view2131296418;

  private View view2131296423;

  private View view2131296420;

  @UiThread
  public InviteDateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when a view is missing or has another type, so a layout
    // without one of these ids fails here at bind time.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.dateDuration = Utils.findRequiredViewAsType(source, R.id.date_duration, "field 'dateDuration'", TextView.class);
    target.dateLocation = Utils.findRequiredViewAsType(source, R.id.date_location, "field 'dateLocation'", TextView.class);
    target.dateGiftTitle = Utils.findRequiredViewAsType(source, R.id.date_gift_title, "field 'dateGiftTitle'", TextView.class);
    target.dateGiftImage = Utils.findRequiredViewAsType(source, R.id.date_gift_image, "field 'dateGiftImage'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.genderBg = Utils.findRequiredViewAsType(source, R.id.gender_bg, "field 'genderBg'", LinearLayout.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", ImageView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.career = Utils.findRequiredViewAsType(source, R.id.career, "field 'career'", TextView.class);
    target.heightView = Utils.findRequiredViewAsType(source, R.id.height, "field 'heightView'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.rateArea = Utils.findRequiredViewAsType(source, R.id.rate_area, "field 'rateArea'", LinearLayout.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", TextView.class);
    // The confirm button is found once and then cast, so the same view is assigned to
    // confirmButton and given the clickConfirm listener.
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'clickConfirm'");
    target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", TextView.class);
    view2131296397 = view;
    // The debouncing listener drops repeated clicks that arrive before its reset runs, so a quick
    // double tap does not call clickConfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'clickBack'");
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_duration_panel, "method 'clickDateDuration'");
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDateDuration();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_location_panel, "method 'clickDateLocation'");
    view2131296423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDateLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_gift_panel, "method 'clickDateGift'");
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDateGift();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding is one-shot: once target is cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.dateDuration = null;
    target.dateLocation = null;
    target.dateGiftTitle = null;
    target.dateGiftImage = null;
    target.name = null;
    target.genderBg = null;
    target.gender = null;
    target.age = null;
    target.career = null;
    target.heightView = null;
    target.location = null;
    target.rateArea = null;
    target.rate = null;
    target.confirmButton = null;

    // Removes each listener so the views stop calling into the fragment after unbinding.
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;

    this.target = null;
  }
}
