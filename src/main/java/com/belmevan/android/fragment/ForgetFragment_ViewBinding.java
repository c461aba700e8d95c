/*
 * Connects ForgetFragment to its views. The constructor finds the phone field and the next-step
 * button in the source view, fails if either is missing or of the wrong type, and routes clicks to
 * clickNextStep. unbind undoes all of this and may run only once.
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

public class ForgetFragment_ViewBinding<T extends ForgetFragment> implements Unbinder {
  protected T target;

  private View nextStepButtonView;

  @UiThread
  public ForgetFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.next_step_button, "field 'nextStepButton' and method 'clickNextStep'");
    target.nextStepButton = Utils.castView(view, R.id.next_step_button, "field 'nextStepButton'", TextView.class);
    nextStepButtonView = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap does not send two
    // SMS requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickNextStep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone = null;
    target.nextStepButton = null;

    // Clearing the listener releases the anonymous listener's reference to the fragment.
    nextStepButtonView.setOnClickListener(null);
    nextStepButtonView = null;

    this.target = null;
  }
}
