/*
 * Connects the camera, album and cancel buttons of UploadMethodDialog's inflated view to
 * clickCamera, clickAlbum and clickCancel, without setting any field on the target. The three
 * views are stored privately so unbind can clear each listener before releasing target.
 */
package com.belmevan.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class UploadMethodDialog_ViewBinding<T extends UploadMethodDialog> implements Unbinder {

  protected T target;

  private View view2131296347;
  private View view2131296294;
  private View view2131296351;

  @UiThread
  public UploadMethodDialog_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with the quoted description if the layout lacks camera_button,
    // which stops the bind before the other buttons are wired.
    view = Utils.findRequiredView(source, R.id.camera_button, "method 'clickCamera'");
    view2131296347 = view;
    // Debouncing ignores a second tap that arrives before clicks are re-enabled on the main
    // thread, so camera or album is not launched twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.album_button, "method 'clickAlbum'");
    view2131296294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum();
      }
    });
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
    // Calling unbind twice throws here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296347.setOnClickListener(null);
    view2131296347 = null;
    view2131296294.setOnClickListener(null);
    view2131296294 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;

    this.target = null;
  }

}
