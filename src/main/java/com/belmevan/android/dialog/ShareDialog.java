/*
 * Shows a bottom share sheet whose friend and circle buttons close it and run the matching
 * optional Callback, while cancel only closes it. Callers chain the to... setters to store
 * Callbacks before show, which inflates the share layout and binds the three buttons.
 */
package com.belmevan.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.base.util.ViewUtil;

public class ShareDialog {

  private Context context;
  private Dialog dialog;
  private Callback friend;
  private Callback circle;
  private Callback qq;
  private Callback qzone;

  public ShareDialog(Context context) {
    this.context = context;
  }

  @OnClick(R.id.share_friend_button)
  void clickShareFriend() {
    // Relies on show having assigned dialog; with no friend Callback, the tap only dismisses.
    dialog.dismiss();
    if (friend != null) {
      friend.call();
    }
  }

  @OnClick(R.id.share_circle_button)
  void clickShareCircle() {
    dialog.dismiss();
    if (circle != null) {
      circle.call();
    }
  }

  @OnClick(R.id.cancel_button)
  void clickCancel() {
    dialog.dismiss();
  }

  public ShareDialog toFriend(Callback call) {
    this.friend = call;
    return this;
  }

  public ShareDialog toCircle(Callback call) {
    this.circle = call;
    return this;
  }

  public ShareDialog toQQ(Callback call) {
    this.qq = call;
    return this;
  }

  public ShareDialog toQzone(Callback call) {
    this.qzone = call;
    return this;
  }

  public void show() {
    // Each call creates a new Dialog and rebinds, so the click handlers act on the most recent
    // one.
    dialog = new Dialog(context, R.style.dialog_common);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    View view = ViewUtil.inflate(context, R.layout.dialog_share);
    ButterKnife.bind(this, view);
    window.setContentView(view);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Takes precedence over the earlier true, so tapping outside does not dismiss, while back
    // still cancels.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

}
