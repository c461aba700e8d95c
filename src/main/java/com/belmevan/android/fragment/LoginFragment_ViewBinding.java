/*
 * Connects LoginFragment's annotated fields and click methods to the views of an inflated layout.
 * The constructor looks up each view by id, assigns it to the target's field, and attaches
 * debounced click listeners that call clickLogin and clickShowPassword. unbind reverses this by
 * clearing the fields, detaching both listeners and dropping the target, after which the binding
 * cannot be used again.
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

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
    protected T target;
    /**
     * The two clickable views are kept here so unbind can remove their listeners after the
     * target's fields are cleared.
     */
    private View view2131296567;
    private View view2131296810;

    @UiThread
    public LoginFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type fails at once with the quoted field description
        // in the error.
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        // One lookup serves both the loginButton field and the clickLogin method; the view is then
        // cast for the field.
        view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'clickLogin'");
        target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", TextView.class);
        view2131296567 = view;
        // The debouncing listener drops clicks that arrive before the previous click has been
        // handled, so a double tap does not submit the login twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'clickShowPassword'");
        target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", TextView.class);
        view2131296810 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShowPassword();
            }
        });
        target.errorTip = Utils.findRequiredViewAsType(source, R.id.error_tip, "field 'errorTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of this method, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.phone = null;
        target.password = null;
        target.loginButton = null;
        target.showPassword = null;
        target.errorTip = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // listener classes.
        view2131296567.setOnClickListener(null);
        view2131296567 = null;
        view2131296810.setOnClickListener(null);
        view2131296810 = null;

        this.target = null;
    }
}
