/*
 * Binds SettingNotificationFragment's two checkboxes to its fields and makes each one forward
 * debounced clicks to its handler. Both views are kept so that unbind can detach their listeners,
 * null the fields and drop the target. A second call to unbind throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class SettingNotificationFragment_ViewBinding<T extends SettingNotificationFragment> implements Unbinder {
  protected T target;

  private View view2131296587;

  private View view2131296619;

  @UiThread
  public SettingNotificationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each checkbox is looked up once and serves as both a field and a click source. A missing id
    // makes findRequiredView throw with the given description.
    view = Utils.findRequiredView(source, R.id.message_notify, "field 'messageNotifyCheckbox' and method 'clickMessageNotify'");
    target.messageNotifyCheckbox = Utils.castView(view, R.id.message_notify, "field 'messageNotifyCheckbox'", CheckBox.class);
    view2131296587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMessageNotify();
      }
    });
    view = Utils.findRequiredView(source, R.id.notify_detail, "field 'notifyDetailCheckbox' and method 'clickNotifyDetail'");
    target.notifyDetailCheckbox = Utils.castView(view, R.id.notify_detail, "field 'notifyDetailCheckbox'", CheckBox.class);
    view2131296619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNotifyDetail();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this check stops the bindings from being
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.messageNotifyCheckbox = null;
    target.notifyDetailCheckbox = null;

    view2131296587.setOnClickListener(null);
    view2131296587 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;

    this.target = null;
  }
}
