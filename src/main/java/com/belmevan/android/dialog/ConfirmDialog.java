/*
 * Builds a full-width confirm/cancel sheet at the bottom of the screen, with a title and button
 * labels chosen by the caller. Callers chain the fluent setters to store labels and Callbacks,
 * then call show, which inflates the layout, binds the three TextViews and both click handlers,
 * and copies the stored labels in. Either button dismisses the dialog and then runs its Callback
 * if one was set.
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

public class ConfirmDialog {

  @BindView(R.id.title) TextView titleView;
  @BindView(R.id.confirm) TextView confirmView;
  @BindView(R.id.cancel) TextView cancelView;

  private Context context;
  private Dialog dialog;
  private Callback confirm;
  private Callback cancel;
  private String titleText;
  private String confirmText;
  private String cancelText;

  public ConfirmDialog(Context context) {
    this.context = context;
  }

  @OnClick(R.id.confirm)
  void clickConfirm() {
    // Dismisses before running the callback, and skips either step when its field is null.
    if (dialog != null) {
      dialog.dismiss();
    }
    if (confirm != null) {
      confirm.call();
    }
  }

  @OnClick(R.id.cancel)
  void clickCancel() {
    if (dialog != null) {
      dialog.dismiss();
    }
    if (cancel != null) {
      cancel.call();
    }
  }

  public ConfirmDialog confirm(Callback callback) {
    this.confirm = callback;
    return this;
  }

  public ConfirmDialog cancel(Callback callback) {
    this.cancel = callback;
    return this;
  }

  /**
   * Resolves the resource immediately through context. The int and String overloads write the same
   * field, so the last call wins.
   */
  public ConfirmDialog title(@StringRes int stringRes) {
    this.titleText = context.getString(stringRes);
    return this;
  }

  public ConfirmDialog title(String title) {
    this.titleText = title;
    return this;
  }

  public ConfirmDialog confirm(@StringRes int stringRes) {
    this.confirmText = context.getString(stringRes);
    return this;
  }

  public ConfirmDialog confirm(String confirmText) {
    this.confirmText = confirmText;
    return this;
  }

  public ConfirmDialog cancel(@StringRes int stringRes) {
    this.cancelText = context.getString(stringRes);
    return this;
  }

  public ConfirmDialog cancel(String cancelText) {
    this.cancelText = cancelText;
    return this;
  }

  public void show() {
    dialog = new Dialog(context, R.style.dialog_common);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    View view = ViewUtil.inflate(context, R.layout.dialog_confirm);
    ButterKnife.bind(this, view);
    // Null or empty labels become an empty string, so the layout's own text is replaced rather
    // than kept. For example, with no title set, the title view shows blank.
    titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
    confirmView.setText(TextUtils.isEmpty(confirmText) ? "" : confirmText);
    cancelView.setText(TextUtils.isEmpty(cancelText) ? "" : cancelText);
    window.setContentView(view);
    // Full width, with height fitting the content, pinned to the bottom by the earlier gravity.
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.show();
  }

}
