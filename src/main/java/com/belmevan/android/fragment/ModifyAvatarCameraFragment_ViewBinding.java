/*
 * Wires a ModifyAvatarCameraFragment to its views. The constructor assigns six required views to
 * its fields and attaches debouncing click listeners to the recapture and finish buttons, which
 * call clickRecapture and clickFinish. The two button views are kept in fields so that unbind can
 * remove their listeners. unbind then nulls every field and the target, and throws
 * IllegalStateException if called again.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class ModifyAvatarCameraFragment_ViewBinding<T extends ModifyAvatarCameraFragment> implements Unbinder {
  protected T target;

  /**
   * Recapture button, kept only so unbind can detach its listener; the next field does the same
   * for the finish button.
   */
  private View view2131296744;

  private View view2131296497;

  @UiThread
  public ModifyAvatarCameraFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.cameraContainer = Utils.findRequiredViewAsType(source, R.id.camera_container, "field 'cameraContainer'", FrameLayout.class);
    target.capturePanel = Utils.findRequiredViewAsType(source, R.id.capture_panel, "field 'capturePanel'", LinearLayout.class);
    target.openBeauty = Utils.findRequiredViewAsType(source, R.id.open_beauty, "field 'openBeauty'", TextView.class);
    target.closeBeauty = Utils.findRequiredViewAsType(source, R.id.close_beauty, "field 'closeBeauty'", TextView.class);
    target.captureButton = Utils.findRequiredViewAsType(source, R.id.capture_button, "field 'captureButton'", ImageView.class);
    target.capturedPanel = Utils.findRequiredViewAsType(source, R.id.captured_panel, "field 'capturedPanel'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.recapture_button, "method 'clickRecapture'");
    view2131296744 = view;
    // The debouncing listener suppresses a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured constructor parameter, so removing the listener in unbind is
        // what stops calls after unbinding.
        target.clickRecapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_button, "method 'clickFinish'");
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.cameraContainer = null;
    target.capturePanel = null;
    target.openBeauty = null;
    target.closeBeauty = null;
    target.captureButton = null;
    target.capturedPanel = null;

    // Listeners are removed before the view references are dropped, so a click can no longer reach
    // the fragment.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;

    this.target = null;
  }
}
