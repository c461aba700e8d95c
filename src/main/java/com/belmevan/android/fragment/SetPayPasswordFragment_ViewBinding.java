/*
 * Connects a SetPayPasswordFragment's six text views and its input field to the views in its
 * layout, and sets them back to null in unbind. Each view is found by id under source and cast to
 * the field's type; no click listeners are attached, so this binding holds no view references of
 * its own. unbind may run only once, because it clears target and a second call throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class SetPayPasswordFragment_ViewBinding<T extends SetPayPasswordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SetPayPasswordFragment_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted field name if an id is not under source, so a layout
    // missing any of the seven views fails here.
    view = Utils.findRequiredView(source, R.id.code_1, "field 'code1'");
    target.code1 = Utils.castView(view, R.id.code_1, "field 'code1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_2, "field 'code2'");
    target.code2 = Utils.castView(view, R.id.code_2, "field 'code2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_3, "field 'code3'");
    target.code3 = Utils.castView(view, R.id.code_3, "field 'code3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_4, "field 'code4'");
    target.code4 = Utils.castView(view, R.id.code_4, "field 'code4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_5, "field 'code5'");
    target.code5 = Utils.castView(view, R.id.code_5, "field 'code5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_6, "field 'code6'");
    target.code6 = Utils.castView(view, R.id.code_6, "field 'code6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_input, "field 'codeInput'");
    // The input must be an EditText; castView fails with the field name if the view has another
    // type.
    target.codeInput = Utils.castView(view, R.id.code_input, "field 'codeInput'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guard against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.code1 = null;
    target.code2 = null;
    target.code3 = null;
    target.code4 = null;
    target.code5 = null;
    target.code6 = null;
    target.codeInput = null;

    // Cleared last so the fragment is no longer reachable from this binding.
    this.target = null;
  }
}
