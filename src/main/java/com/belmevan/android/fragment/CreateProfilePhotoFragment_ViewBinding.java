/*
 * Connects CreateProfilePhotoFragment to its inflated layout. The constructor finds the next
 * button, the need-more tip and the three photo slots in source, stores them in the fragment's
 * fields, and routes their clicks to the matching click methods. unbind reverses this by clearing
 * those fields and listeners, and a second unbind throws.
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

import com.belmevan.android.R;

public class CreateProfilePhotoFragment_ViewBinding<T extends CreateProfilePhotoFragment>
      implements Unbinder {

  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * These clickable views are kept so unbind can remove the listeners set on them.
   */
  private View nextStepView;
  private View photo1View;
  private View photo2View;
  private View photo3View;

  @UiThread
  public CreateProfilePhotoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so the layout
    // and the fragment must agree on these ids.
    view = Utils.findRequiredView(source, R.id.next_step_button, "field 'nextStepButton' and method 'clickNextStep'");
    target.nextStepButton = Utils.castView(view, R.id.next_step_button, "field 'nextStepButton'", TextView.class);
    nextStepView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not start two submits.
    nextStepView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNextStep();
      }
    });
    target.needMoreTip = Utils.findRequiredViewAsType(source, R.id.need_more_tip, "field 'needMoreTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.photo1, "field 'photo1' and method 'clickPhoto1'");
    target.photo1 = Utils.castView(view, R.id.photo1, "field 'photo1'", ImageView.class);
    photo1View = view;
    photo1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoto1();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo2, "field 'photo2' and method 'clickPhoto2'");
    target.photo2 = Utils.castView(view, R.id.photo2, "field 'photo2'", ImageView.class);
    photo2View = view;
    photo2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoto2();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo3, "field 'photo3' and method 'clickPhoto3'");
    target.photo3 = Utils.castView(view, R.id.photo3, "field 'photo3'", ImageView.class);
    photo3View = view;
    photo3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoto3();
      }
    });
  }

  /**
   * It may run only once, after binding. It nulls the fragment's view fields so the fragment keeps
   * no references to views of a destroyed layout.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nextStepButton = null;
    target.needMoreTip = null;
    target.photo1 = null;
    target.photo2 = null;
    target.photo3 = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
    photo1View.setOnClickListener(null);
    photo1View = null;
    photo2View.setOnClickListener(null);
    photo2View = null;
    photo3View.setOnClickListener(null);
    photo3View = null;

    this.target = null;
  }
}
