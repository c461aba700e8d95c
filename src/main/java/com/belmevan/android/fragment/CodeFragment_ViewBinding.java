/*
 * Connects CodeFragment to its inflated layout. The constructor fills its eight view fields from
 * required lookups and attaches debounced click listeners that call clickResend on the resend
 * button and clickCodePanel on the code panel. Unbind may run once; it nulls those fields, removes
 * both listeners and drops the fragment.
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

public class CodeFragment_ViewBinding<T extends CodeFragment> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listeners; the code panel has no field in the fragment.
     */
    private View resendButtonView;
    private View codePanelView;

    @UiThread
    public CodeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // A missing id or wrong view type throws here, so every listed view must be in the layout.
        target.codeSentText = Utils.findRequiredViewAsType(source, R.id.code_sent_text, "field 'codeSentText'", TextView.class);

        View view;
        // The resend button is looked up once, then both stored as a field and given the listener.
        view = Utils.findRequiredView(source, R.id.resend_button, "field 'resendButton' and method 'clickResend'");
        target.resendButton = Utils.castView(view, R.id.resend_button, "field 'resendButton'", TextView.class);
        resendButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickResend();
            }
        });
        target.code1 = Utils.findRequiredViewAsType(source, R.id.code_1, "field 'code1'", TextView.class);
        target.code2 = Utils.findRequiredViewAsType(source, R.id.code_2, "field 'code2'", TextView.class);
        target.code3 = Utils.findRequiredViewAsType(source, R.id.code_3, "field 'code3'", TextView.class);
        target.code4 = Utils.findRequiredViewAsType(source, R.id.code_4, "field 'code4'", TextView.class);
        target.codeError = Utils.findRequiredViewAsType(source, R.id.code_error, "field 'codeError'", TextView.class);
        target.codeInput = Utils.findRequiredViewAsType(source, R.id.code_input, "field 'codeInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.code_panel, "method 'clickCodePanel'");
        codePanelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCodePanel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second call, since the first sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.codeSentText = null;
        target.resendButton = null;
        target.code1 = null;
        target.code2 = null;
        target.code3 = null;
        target.code4 = null;
        target.codeError = null;
        target.codeInput = null;

        // Listeners are removed before the views are dropped, so the views no longer refer back to
        // the fragment through the anonymous listeners.
        resendButtonView.setOnClickListener(null);
        resendButtonView = null;
        codePanelView.setOnClickListener(null);
        codePanelView = null;

        this.target = null;
    }
}
