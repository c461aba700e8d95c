/*
 * Connects RegisterFragment to its layout. The phone and password edit boxes are stored as plain
 * fields. The show-password toggle, the register button and the license link get click handlers
 * that call clickShowPassword, clickRegister and clickLicense. The clickable views are remembered
 * so unbind can detach their listeners before clearing the fragment's fields.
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

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  protected T target;

  private View showPasswordClickView;

  private View registerButtonClickView;

  /**
   * The license link has no fragment field; this reference exists only so unbind can remove its
   * listener.
   */
  private View licenseLinkClickView;

  @UiThread
  public RegisterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'clickShowPassword'");
    target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", TextView.class);
    showPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShowPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_button, "field 'registerButton' and method 'clickRegister'");
    target.registerButton = Utils.castView(view, R.id.register_button, "field 'registerButton'", TextView.class);
    registerButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRegister();
      }
    });
    // Looked up for its click handler only, so no cast or field assignment follows.
    view = Utils.findRequiredView(source, R.id.license_link, "method 'clickLicense'");
    licenseLinkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLicense();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call fails here instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone = null;
    target.password = null;
    target.showPassword = null;
    target.registerButton = null;

    // Clearing the listeners releases the anonymous classes that hold target, so the views stop
    // referencing the fragment.
    showPasswordClickView.setOnClickListener(null);
    showPasswordClickView = null;
    registerButtonClickView.setOnClickListener(null);
    registerButtonClickView = null;
    licenseLinkClickView.setOnClickListener(null);
    licenseLinkClickView = null;

    this.target = null;
  }
}
