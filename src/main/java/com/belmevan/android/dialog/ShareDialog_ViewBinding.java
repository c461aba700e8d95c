/*
 * Routes taps on the share-to-friend, share-to-circle and cancel buttons of ShareDialog's view to
 * its three click methods; the target gets no view fields. Each button view is held in a private
 * field so unbind can remove its listener and drop the reference.
 */
package com.belmevan.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class ShareDialog_ViewBinding<T extends ShareDialog> implements Unbinder {

  protected T target;

  private View view2131296799;
  private View view2131296798;
  private View view2131296351;

  @UiThread
  public ShareDialog_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, quoting the method description, if the inflated
    // layout lacks the id.
    view = Utils.findRequiredView(source, R.id.share_friend_button, "method 'clickShareFriend'");
    view2131296799 = view;
    // Debouncing drops a repeat tap that lands before the main thread re-enables clicks, so a
    // Callback is not run twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_circle_button, "method 'clickShareCircle'");
    view2131296798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareCircle();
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296799.setOnClickListener(null);
    view2131296799 = null;
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;

    this.target = null;
  }

}
