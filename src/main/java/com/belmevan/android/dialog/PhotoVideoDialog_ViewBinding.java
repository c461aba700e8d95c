/*
 * Wires PhotoVideoDialog's inflated sheet. It fills the photoButton and videoButton fields and
 * routes taps on photo, video and cancel to clickPhoto, clickVideo and clickCancel. Each clickable
 * view is kept in its own private field so unbind can detach exactly those listeners.
 */
package com.belmevan.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class PhotoVideoDialog_ViewBinding<T extends PhotoVideoDialog> implements Unbinder {

  protected T target;

  private View view2131296708;
  private View view2131296923;
  private View view2131296351;

  @UiThread
  public PhotoVideoDialog_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, using the description text, if the id is
    // absent; castView throws the same if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.photo_button, "field 'photoButton' and method 'clickPhoto'");
    target.photoButton = Utils.castView(view, R.id.photo_button, "field 'photoButton'", TextView.class);
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoto();
      }
    });
    // video_button clicks go to clickVideo, matching that method's @OnClick id.
    view = Utils.findRequiredView(source, R.id.video_button, "field 'videoButton' and method 'clickVideo'");
    target.videoButton = Utils.castView(view, R.id.video_button, "field 'videoButton'", TextView.class);
    view2131296923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVideo();
      }
    });
    // Cancel has no field on the target, so only the view lookup and the listener are set here.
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
    // Guards against a second unbind; after the first, target is null and all three listeners are
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoButton = null;
    target.videoButton = null;

    view2131296708.setOnClickListener(null);
    view2131296708 = null;
    view2131296923.setOnClickListener(null);
    view2131296923 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;

    this.target = null;
  }

}
