/*
 * Connects TransferFragment to its inflated layout. The constructor looks up the five views by id,
 * casts them into the fragment's fields and routes clicks on transfer_button to clickTransfer;
 * unbind reverses all of it. The two run in that order, once each.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class TransferFragment_ViewBinding<T extends TransferFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the transfer button.
   */
  private View view2131296901;

  @UiThread
  public TransferFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted text names the field in that failure.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", EditText.class);
    target.rmzLeft = Utils.findRequiredViewAsType(source, R.id.rmz_left, "field 'rmzLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.transfer_button, "field 'transferButton' and method 'clickTransfer'");
    target.transferButton = Utils.castView(view, R.id.transfer_button, "field 'transferButton'", TextView.class);
    view2131296901 = view;
    // The debouncing listener suppresses rapid repeat taps, so a burst of taps does not start
    // several transfer requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTransfer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.avatar = null;
    target.name = null;
    target.count = null;
    target.rmzLeft = null;
    target.transferButton = null;

    view2131296901.setOnClickListener(null);
    view2131296901 = null;

    this.target = null;
  }
}
