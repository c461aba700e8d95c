/*
 * Shows a centered prompt for one IM message. When its button is tapped, it closes and posts a
 * RevokeMessageEvent carrying that message on the default EventBus, leaving the revoke itself to
 * whichever subscriber handles the event. show inflates the revoke layout and binds the button.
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

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.belmevan.android.R;
import com.belmevan.android.event.RevokeMessageEvent;
import com.belmevan.base.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class RevokeDialog {

  private Context context;
  private Dialog dialog;
  private IMMessage msg;

  public RevokeDialog(Context context, IMMessage msg) {
    this.context = context;
    this.msg = msg;
  }

  @OnClick(R.id.revoke_button)
  void clickRevokeButton() {
    dialog.dismiss();
    // Posted after dismiss; msg is passed exactly as given to the constructor, without a null
    // check.
    EventBus.getDefault().post(new RevokeMessageEvent(msg));
  }

  public void show() {
    dialog = new Dialog(context, R.style.dialog_common);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.CENTER);
    View view = ViewUtil.inflate(context, R.layout.dialog_revoke);
    ButterKnife.bind(this, view);
    window.setContentView(view);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.show();
  }

}
