/*
 * Assigns SettingPasswordFragment's three EditText fields and its save button from the source
 * view. It attaches debounced click listeners to save and to the forget-password view, which is
 * bound only for clicks and gets no field. Both clickable views are kept so that unbind can remove
 * their listeners after nulling the fields, and unbind throws if called again.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class SettingPasswordFragment_ViewBinding<T extends SettingPasswordFragment> implements Unbinder {
  protected T target;

  private View view2131296764;

  private View view2131296508;

  @UiThread
  public SettingPasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.oldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'oldPassword'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", EditText.class);
    target.repeatPassword = Utils.findRequiredViewAsType(source, R.id.repeat_password, "field 'repeatPassword'", EditText.class);
    // save_button is looked up once, cast to TextView for the field, and reused as the click
    // source.
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'clickSave'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", TextView.class);
    view2131296764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password, "method 'clickForget'");
    view2131296508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickForget();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means this binding was already unbound, so the call fails rather than clearing
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.oldPassword = null;
    target.newPassword = null;
    target.repeatPassword = null;
    target.saveButton = null;

    view2131296764.setOnClickListener(null);
    view2131296764 = null;
    view2131296508.setOnClickListener(null);
    view2131296508 = null;

    this.target = null;
  }
}
