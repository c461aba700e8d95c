/*
 * Connects a ProfileCameraFragment to its inflated layout. The constructor looks up each bound
 * view by id, stores it in the target's field, and attaches debounced click listeners that call
 * the fragment's click methods. unbind reverses this by nulling the fragment's view fields and
 * detaching every listener. It may run only once, because afterwards target is null and a second
 * call throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class ProfileCameraFragment_ViewBinding<T extends ProfileCameraFragment> implements Unbinder {
  /**
   * Held from construction until unbind clears it.
   */
  protected T target;

  /**
   * Each of these fields keeps a clicked view so unbind can remove its listener. The cancel and
   * recapture views have no fragment field, so these fields are their only references here.
   */
  private View view2131296687;

  private View view2131296382;

  private View view2131296356;

  private View view2131296497;

  private View view2131296351;

  private View view2131296744;

  @UiThread
  public ProfileCameraFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted string names the field or method in the error raised when the id is missing or
    // the view has the wrong type.
    target.capturePanel = Utils.findRequiredViewAsType(source, R.id.capture_panel, "field 'capturePanel'", LinearLayout.class);
    // A view that has both a field and a click method is found once and then cast, so the field
    // and the listener share the same view.
    view = Utils.findRequiredView(source, R.id.open_beauty_panel, "field 'openBeautyPanel' and method 'clickOpenBeauty'");
    target.openBeautyPanel = Utils.castView(view, R.id.open_beauty_panel, "field 'openBeautyPanel'", FrameLayout.class);
    view2131296687 = view;
    // The debouncing listener suppresses a repeat click that arrives in quick succession, so a
    // double tap calls clickOpenBeauty once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOpenBeauty();
      }
    });
    target.openBeauty = Utils.findRequiredViewAsType(source, R.id.open_beauty, "field 'openBeauty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_beauty_panel, "field 'closeBeautyPanel' and method 'clickCloseBeauty'");
    target.closeBeautyPanel = Utils.castView(view, R.id.close_beauty_panel, "field 'closeBeautyPanel'", FrameLayout.class);
    view2131296382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloseBeauty();
      }
    });
    target.closeBeauty = Utils.findRequiredViewAsType(source, R.id.close_beauty, "field 'closeBeauty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.capture_button, "field 'captureButton' and method 'clickCapture'");
    target.captureButton = Utils.castView(view, R.id.capture_button, "field 'captureButton'", ImageView.class);
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCapture();
      }
    });
    // Views without click methods are only looked up and assigned.
    target.videoCaptureTip = Utils.findRequiredViewAsType(source, R.id.video_capture_tip, "field 'videoCaptureTip'", TextView.class);
    target.capturedPanel = Utils.findRequiredViewAsType(source, R.id.captured_panel, "field 'capturedPanel'", FrameLayout.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.finish_button, "field 'finishButton' and method 'clickFinish'");
    target.finishButton = Utils.castView(view, R.id.finish_button, "field 'finishButton'", ImageView.class);
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
    target.videoTip = Utils.findRequiredViewAsType(source, R.id.video_tip, "field 'videoTip'", TextView.class);
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", ProgressBar.class);
    target.cameraContainer = Utils.findRequiredViewAsType(source, R.id.camera_container, "field 'cameraContainer'", SurfaceView.class);
    target.takenPicture = Utils.findRequiredViewAsType(source, R.id.taken_picture, "field 'takenPicture'", ImageView.class);
    // Cancel and recapture have click methods but no field, so they are found without a cast.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'clickCancel'");
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.recapture_button, "method 'clickRecapture'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecapture();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind lands here, because the last step below nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every view field so the fragment holds no views after they are torn down.
    target.capturePanel = null;
    target.openBeautyPanel = null;
    target.openBeauty = null;
    target.closeBeautyPanel = null;
    target.closeBeauty = null;
    target.captureButton = null;
    target.videoCaptureTip = null;
    target.capturedPanel = null;
    target.imageContainer = null;
    target.finishButton = null;
    target.videoTip = null;
    target.videoProgress = null;
    target.cameraContainer = null;
    target.takenPicture = null;

    // Detaching each listener drops the views' links to the target through the anonymous
    // listeners.
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296744.setOnClickListener(null);
    view2131296744 = null;

    // Cleared last, so a later unbind call fails at the null check.
    this.target = null;
  }
}
