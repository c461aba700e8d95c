/*
 * Binds the password field and finish button of ForgetCreateFragment's layout and sends finish
 * clicks to clickFinish through a listener that suppresses rapid repeat clicks. The button is also
 * kept in finishButtonView so unbind can detach its listener after nulling the target's fields.
 * unbind nulls everything and throws if it is called twice.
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

public class ForgetCreateFragment_ViewBinding<T extends ForgetCreateFragment> implements Unbinder {
  protected T target;

  private View finishButtonView;

  @UiThread
  public ForgetCreateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.password = Utils.findRequiredViewAsType(source, R.id.password,"field 'password'", EditText.class);
    // Found once with a message naming both the field and the method, then cast to TextView for
    // the target's field.
    target.finishButton = Utils.castView(Utils.findRequiredView(source, R.id.finish_button,"field 'finishButton' and method 'clickFinish'"),R.id.finish_button,"field 'finishButton'",TextView.class);
    finishButtonView= target.finishButton;
    finishButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0){
        target.clickFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.password = null;
    target.finishButton = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView=null;
    this.target = null;
  }
}
