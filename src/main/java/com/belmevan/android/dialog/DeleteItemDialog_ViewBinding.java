/*
 * Binds the revoke button of an inflated view to DeleteItemDialog's revokeButton field and its
 * clickRevokeButton handler. The view is kept in a private field so unbind can detach the
 * listener.
 */
package com.belmevan.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class DeleteItemDialog_ViewBinding<T extends DeleteItemDialog> implements Unbinder {

  protected T target;

  private View view2131296754;

  @UiThread
  public DeleteItemDialog_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the field and method, if the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.revoke_button, "field 'revokeButton' and method 'clickRevokeButton'");
    target.revokeButton = Utils.castView(view, R.id.revoke_button, "field 'revokeButton'", TextView.class);
    view2131296754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRevokeButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the target's field first, then the listener, then target, after which another unbind
    // throws.
    target.revokeButton = null;

    view2131296754.setOnClickListener(null);
    view2131296754 = null;

    this.target = null;
  }

}
