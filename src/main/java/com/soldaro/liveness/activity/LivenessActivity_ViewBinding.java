package com.soldaro.liveness.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class LivenessActivity_ViewBinding<T extends LivenessActivity> implements Unbinder {
  protected T target;

  private View cancelButton;

  private View startIdentifyButton;

  @UiThread
  public LivenessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required view must exist in the layout, or binding fails at once.
    target.startLayout = Utils.findRequiredViewAsType(source, R.id.start_layout, "field 'startLayout'", LinearLayout.class);
    target.identifyTip = Utils.findRequiredViewAsType(source, R.id.identify_tip, "field 'identifyTip'", TextView.class);
    target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'clickCancel'");
    cancelButton = view;
    // The debouncing listener drops quick repeated taps, so cancel and start run once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_identify, "method 'clickIdentify'");
    startIdentifyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIdentify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.startLayout = null;
    target.identifyTip = null;
    target.previewLayout = null;

    // Listeners are removed so the views no longer hold the activity.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    startIdentifyButton.setOnClickListener(null);
    startIdentifyButton = null;

    this.target = null;
  }
}
