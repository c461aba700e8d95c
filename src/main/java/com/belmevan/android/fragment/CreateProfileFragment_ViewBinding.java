/*
 * Butter Knife binding for CreateProfileFragment: the constructor stores the fragment view's
 * R.id.progress ProgressBar in target.progress. unbind clears that field and drops the target.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class CreateProfileFragment_ViewBinding<T extends CreateProfileFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CreateProfileFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress = null;
    this.target = null;
  }
}
