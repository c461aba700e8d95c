/*
 * Connects a PhotoCameraFragment to the views in its layout and to their click handlers, then
 * removes that wiring. The constructor looks up each required view under source and assigns seven
 * typed view fields on the target. It also attaches a debounced click listener to seven buttons,
 * and each listener calls the matching click method on the target. Those seven clickable views are
 * kept in private fields so unbind can remove their listeners. unbind can succeed only once: it
 * nulls the target's view fields, removes each listener and clears target, so a second call throws
 * IllegalStateException.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class PhotoCameraFragment_ViewBinding<T extends PhotoCameraFragment> implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which also marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each ...ButtonView field exists only so unbind can remove that view's listener; back, rotate,
   * recapture and finish have no matching field on the target.
   */
  private View shootButtonView;

  private View beautyButtonView;

  private View typeButtonView;

  private View backButtonView;

  private View rotateButtonView;

  private View recaptureButtonView;

  private View finishButtonView;

  @UiThread
  public PhotoCameraFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", FrameLayout.class);
    target.actionPanel = Utils.findRequiredViewAsType(source, R.id.action_panel, "field 'actionPanel'", RelativeLayout.class);
    // The shoot button is both a target field and a click source, so it is found once as a plain
    // View, cast for the field, and kept untyped for removing its listener later.
    view = Utils.findRequiredView(source, R.id.shoot_button, "field 'shootButton' and method 'clickShoot'");
    target.shootButton = Utils.castView(view, R.id.shoot_button, "field 'shootButton'", ImageView.class);
    shootButtonView = view;
    // The debouncing listener ignores a rapid second tap, so clickShoot is not run twice from one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShoot();
      }
    });
    view = Utils.findRequiredView(source, R.id.beauty_button, "field 'beautyButton' and method 'clickBeauty'");
    target.beautyButton = Utils.castView(view, R.id.beauty_button, "field 'beautyButton'", ImageView.class);
    beautyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBeauty();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_button, "field 'typeButton' and method 'clickType'");
    target.typeButton = Utils.castView(view, R.id.type_button, "field 'typeButton'", ImageView.class);
    typeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickType();
      }
    });
    target.shootingButton = Utils.findRequiredViewAsType(source, R.id.shooting_button, "field 'shootingButton'", ImageView.class);
    target.finishPanel = Utils.findRequiredViewAsType(source, R.id.finish_panel, "field 'finishPanel'", RelativeLayout.class);
    // Back, rotate, recapture and finish only need click handlers, so their views are neither cast
    // nor stored on the target.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'clickBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_button, "method 'clickRotate'");
    rotateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRotate();
      }
    });
    view = Utils.findRequiredView(source, R.id.recapture_button, "method 'clickRecapture'");
    recaptureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRecapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "method 'clickFinish'");
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on the ButtonView fields
    // that the first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageContainer = null;
    target.actionPanel = null;
    target.shootButton = null;
    target.beautyButton = null;
    target.typeButton = null;
    target.shootingButton = null;
    target.finishPanel = null;

    // Removing the listeners means the views no longer keep the anonymous listeners, which hold
    // the target fragment.
    shootButtonView.setOnClickListener(null);
    shootButtonView = null;
    beautyButtonView.setOnClickListener(null);
    beautyButtonView = null;
    typeButtonView.setOnClickListener(null);
    typeButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    rotateButtonView.setOnClickListener(null);
    rotateButtonView = null;
    recaptureButtonView.setOnClickListener(null);
    recaptureButtonView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;

    // Cleared last so the guard at the top rejects any later call.
    this.target = null;
  }
}
