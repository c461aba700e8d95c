/*
 * Shows a centered, content-sized notice whose only control is a confirm button that closes it.
 * show builds a new Dialog on each call, inflates the alert layout, and lets ButterKnife wire the
 * button to clickConfirmButton through the matching _ViewBinding class.
 */
package com.belmevan.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.R;
import com.belmevan.base.util.ViewUtil;

public class AlertGenderDialog {

  private Context context;
  private Dialog dialog;

  public AlertGenderDialog(Context context) {
    this.context = context;
  }

  @OnClick(R.id.confirm_button)
  void clickConfirmButton() {
    // Relies on show having run first, since dialog is only assigned there.
    dialog.dismiss();
  }

  public void show() {
    dialog = new Dialog(context, R.style.dialog_common);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.CENTER);
    View view = ViewUtil.inflate(context, R.layout.dialog_alert_gender);
    ButterKnife.bind(this, view);
    window.setContentView(view);
    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    // This call overrides the earlier true, so outside taps do not close the notice, while back
    // still does because it stays cancelable.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

}
