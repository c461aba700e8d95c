/*
 * Shows a centered, full-width dialog with one action button whose label can be overridden;
 * tapping it dismisses the dialog and runs the stored Callback. Callers set the label and the
 * Callback through the chained setters before show, which reuses the revoke layout.
 */
package com.belmevan.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.base.util.ViewUtil;

public class DeleteItemDialog {

  @BindView(R.id.revoke_button) TextView revokeButton;

  private Context context;
  private Dialog dialog;
  private String buttonText;
  private Callback callback;

  public DeleteItemDialog(Context context) {
    this.context = context;
  }

  @OnClick(R.id.revoke_button)
  void clickRevokeButton() {
    // Relies on show having assigned dialog; the callback is optional.
    dialog.dismiss();
    if (callback != null) {
      callback.call();
    }
  }

  public DeleteItemDialog button(@StringRes int textRes) {
    // The string is resolved now, against the context given to the constructor.
    this.buttonText = context.getString(textRes);
    return this;
  }

  public DeleteItemDialog call(Callback callback) {
    this.callback = callback;
    return this;
  }

  public void show() {
    dialog = new Dialog(context, R.style.dialog_common);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.CENTER);
    View view = ViewUtil.inflate(context, R.layout.dialog_revoke);
    ButterKnife.bind(this, view);
    // Unlike ConfirmDialog, an unset or empty label keeps the layout's own button text instead of
    // blanking it.
    if (!TextUtils.isEmpty(buttonText)) {
      revokeButton.setText(buttonText);
    }
    window.setContentView(view);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.show();
  }

}
