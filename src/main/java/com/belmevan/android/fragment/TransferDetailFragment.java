/*
 * Shows one coin transfer, passed in as a serialized attachment, and lets the current user act on
 * it. Both the screen and the action depend on whether the logged-in uid equals the attachment's
 * fromUid: the sender gets a confirm button and anyone else a cancel button. clickAction posts the
 * order id to the matching endpoint. On a success code the fragment reports the change through
 * EventBus and through a custom IM notification to the other party, then finishes its activity
 * with RESULT_OK.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.belmevan.android.R;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.event.TransferStatusEvent;
import com.belmevan.android.message.RoxmNotification;
import com.belmevan.android.message.RoxmTransferAttachment;
import com.belmevan.android.util.TimeUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.request.RequestBuilder;

import org.greenrobot.eventbus.EventBus;

public class TransferDetailFragment extends BaseFragment {
  @BindView(R.id.title) TextView title;
  @BindView(R.id.count) TextView count;
  @BindView(R.id.action_button) TextView actionButton;
  @BindView(R.id.time) TextView time;
  @BindView(R.id.tip) TextView tip;

  private RoxmTransferAttachment attachment;

  @OnClick(R.id.action_button)
  void clickAction() {
    // With no attachment the button does nothing and no request is sent.
    if (attachment != null) {
      String api;
      // This is the same uid test as in bindAttachment, so the endpoint matches the button label
      // the user saw.
      if (UserConfig.getUserProfile().user.uid == attachment.fromUid) {
        api = "https://api.transfer-host.example/roxm/order/coin/transfer/confirm";
      } else {
        api = "https://api.transfer-host.example/roxm/order/coin/transfer/cancel";
      }
      // The progress shown here is closed by done() in both callbacks, but only while the fragment
      // is still added.
      progress(getString(R.string.progress_submit));
      new RequestBuilder<BaseModel>()
          .method(Request.Method.POST)
          .url(api)
          .param("id", String.valueOf(attachment.orderId))
          .type(new TypeToken<BaseModel>(){}.getType())
          .listener(new Response.Listener<BaseModel>() {
            @Override public void onResponse(BaseModel model) {
              // A response can arrive after the fragment is detached. Returning early avoids
              // touching getActivity() and views that are gone by then.
              if (!isAdded()) {
                return;
              }
              done();
              // Code 0 counts as success. A non-zero code shows the server's message, and a null
              // model is treated like a network error.
              if (model != null && model.getCode() == 0) {
                toast(R.string.toast_action_success, true);
                // 发送成功
                notifyStatusChanged();
                // RESULT_OK tells the calling activity that the transfer changed before this
                // activity closes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
              } else if (model != null) {
                toast(model.getMessage(), true);
              } else {
                toast(R.string.toast_network_error, true);
              }
            }
          })
          .errorListener(new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
              if (!isAdded()) {
                return;
              }
              done();
              toast(R.string.toast_network_error, true);
            }
          })
          .submit();
    }
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_transfer_detail;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    attachment = (RoxmTransferAttachment) getSerializableArgument("extra_transfer_attach");
    bindAttachment();
  }

  private void bindAttachment() {
    // With no attachment the views keep whatever the layout gives them.
    if (attachment != null) {
      // coinCount is divided by 100 for display, so 250 reaches the format string as 2.5.
      count.setText(getString(R.string.balance_rmz_format, attachment.coinCount / 100f));
      time.setText(getString(R.string.transfer_time_format, TimeUtil.formatTimestamp(attachment.time)));
      // The tip format gets its two arguments in opposite order for the two roles: toNick then you
      // for the sender, you then fromNick otherwise.
      if (UserConfig.getUserProfile().user.uid == attachment.fromUid) {
        title.setText(getString(R.string.transfer_title_format_sender, attachment.toNick));
        actionButton.setText(R.string.confirm_transfer);
        tip.setText(getString(R.string.transfer_tip_format, attachment.toNick, getString(R.string.you)));
      } else {
        title.setText(getString(R.string.transfer_title_format_receiver, attachment.fromNick));
        actionButton.setText(R.string.cancel_transfer);
        tip.setText(getString(R.string.transfer_tip_format, getString(R.string.you), attachment.fromNick));
      }
    }
  }

  private void notifyStatusChanged() {
    TransferStatusEvent event = new TransferStatusEvent();
    // attachment is read without a null check. This method is reached only from clickAction's
    // success path, which already required a non-null attachment.
    event.orderId = attachment.orderId;
    EventBus.getDefault().post(event);

    CustomNotification notification = new CustomNotification();
    // The notification goes to the other side of the transfer: toUid when the current user is the
    // sender, fromUid otherwise.
    if (UserConfig.getUserProfile().user.uid == attachment.fromUid) {
      // 转账操作
      notification.setSessionId(String.valueOf(attachment.toUid));
    } else {
      // 取消操作
      notification.setSessionId(String.valueOf(attachment.fromUid));
    }
    notification.setSessionType(SessionTypeEnum.P2P);
    RoxmNotification roxmNotification = new RoxmNotification();
    roxmNotification.commandType = 2000;
    roxmNotification.conversationId = UserConfig.getUserProfile().imId;
    roxmNotification.orderId = attachment.orderId;
    // The receiving side gets the order id and this user's imId as conversationId, serialized as
    // JSON in the notification content.
    notification.setContent(new Gson().toJson(roxmNotification));
    notification.setSendToOnlineUserOnly(false);
    notification.setApnsText("");
    NIMClient.getService(MsgService.class).sendCustomNotification(notification);
  }
}
