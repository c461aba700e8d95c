/*
 * Wires click and long-click actions onto a list row according to the model's template type.
 * Person rows open person detail, order rows open order detail and offer deletion, and
 * recent-contact rows open the chat and offer removal of the conversation. Deleting an order goes
 * through two dialogs, then a POST. On success it may send a status message to the other party
 * through the IM SDK, and it posts a RefreshListEvent for the order list. Deleting a contact
 * removes the session locally and on the server, clears its history, and sends a custom
 * notification to that contact. Other template types get no listeners.
 */
package com.belmevan.android.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.android.bean.OrderBean;
import com.belmevan.android.bean.OrderDataBean;
import com.belmevan.android.bean.RecentContactBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.DeleteItemDialog;
import com.belmevan.android.event.OrderStatusEvent;
import com.belmevan.android.message.RoxmNotification;
import com.belmevan.android.message.RoxmOrderStatusAttachment;
import com.belmevan.android.message.RoxmWrapperAttachment;
import com.belmevan.android.model.TemplateType;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.event.RefreshListEvent;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.view.ProgressDialogEx;

import org.greenrobot.eventbus.EventBus;

public class CommonActionPresenter extends BasePresenter {

    @Override
    protected void bind(final Model model) {
        if (model.getTemplateType() == TemplateType.PERSON.getValue()) {
            this.view().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle arguments = new Bundle();
                    // The content is passed through unchanged under "extra_user", so the person
                    // screen receives the same object the list holds.
                    arguments.putSerializable("extra_user", model.getContent());
                    Nav.to(context(), "rumo://detail/person", arguments);
                }
            });
        }
        else if (model.getTemplateType() == TemplateType.ORDER.getValue()) {
            // Captured as final so the long-press callback chain can hand it to the confirm
            // dialog.
            final OrderBean order = (OrderBean) model.getContent();

            this.view().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("extra_order", model.getContent());
                    Nav.to(context(), "rumo://detail/order", arguments);
                }
            });

            this.view().setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // The first dialog offers the delete action, and its callback opens a second
                    // confirmation. The request is sent only after both are accepted.
                    new DeleteItemDialog(context()).button(R.string.delete).call(new Callback() {

                        @Override
                        public void call() {
                            showConfirmDeleteDialog(order);
                        }
                    }).show();

                    return true;
                }
            });
        }
        else if (model.getTemplateType() == TemplateType.RECENT_CONTACT.getValue()) {
            final RecentContactBean contact = (RecentContactBean) model.getContent();
            this.view().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a minimal UserBean from the contact id. Nickname and avatar are
                    // filled only when user info was loaded for this contact; otherwise they stay
                    // unset.
                    UserBean user = new UserBean();
                    user.imId = contact.recentContact.getContactId();
                    if (contact.userInfo != null) {
                        user.nickname = contact.userInfo.getName();
                        user.imageUrl = contact.userInfo.getAvatar();
                    }

                    Bundle arguments = new Bundle();
                    arguments.putSerializable("extra_user", user);
                    arguments.putString("extra_source", "rumo://home/chat");
                    Nav.to(context(), "rumo://chat", arguments);
                }
            });

            this.view().setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    new DeleteItemDialog(context()).button(R.string.delete).call(new Callback() {

                        @Override
                        public void call() {
                            // The three SDK calls remove the P2P session from the local recent
                            // list, clear its local message history and delete the server-side
                            // roaming entry, in that order. The peer is notified afterwards.
                            NIMClient.getService(MsgService.class).deleteRecentContact2(contact.recentContact.getContactId(), SessionTypeEnum.P2P);
                            NIMClient.getService(MsgService.class).clearChattingHistory(contact.recentContact.getContactId(), SessionTypeEnum.P2P);
                            NIMClient.getService(MsgService.class).deleteRoamingRecentContact(contact.recentContact.getContactId(), SessionTypeEnum.P2P);

                            notifyDeleted(contact.recentContact.getContactId());
                        }
                    }).show();

                    return true;
                }
            });
        }
    }

    /**
     * Positive button dismisses and then deletes; the negative button only dismisses, so nothing
     * is sent.
     */
    private void showConfirmDeleteDialog(final OrderBean order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context());
        builder.setTitle(R.string.confirm_title_delete_order);
        builder.setMessage(R.string.confirm_message_delete_order);

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                doDeleteOrder(order);
            }
        });
        builder.setNegativeButton(R.string.press_error, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void doDeleteOrder(final OrderBean order) {
        // The progress dialog stays up until either the response or the error listener dismisses
        // it.
        final ProgressDialogEx progress = new ProgressDialogEx(this.context(), R.style.ProgressDialogEx);
        progress.setText(this.context().getString(R.string.progress_submit));
        progress.show();

        // The generic result type is passed as a TypeToken Type because erasure would otherwise
        // lose ContentModel's parameter when the response is parsed.
        new RequestBuilder<ContentModel<OrderDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.service.example/roxm/order/remove")
                .type(new TypeToken<ContentModel<OrderDataBean>>(){}.getType())
                .param("id", String.valueOf(order.id))
                .listener(new Response.Listener<ContentModel<OrderDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<OrderDataBean> result) {
                        progress.dismiss();

                        // Success needs code 0 and a non-null order inside data; any other outcome
                        // toasts the server's message and leaves the list unchanged.
                        if (result.getCode() == 0 && result.getData() != null && result.getData().order != null) {
                            // Only when the locally known status was 10, 20, 30 or 40 is the
                            // returned order set to status 120 and broadcast. Orders in any other
                            // status just trigger the list refresh.
                            if (order.status == 10 || order.status == 20 || order.status == 30 || order.status == 40) {
                                result.getData().order.status = 120;
                                notifyOrderChanged(result.getData().order);
                            }

                            // 更新订单列表
                            EventBus.getDefault().post(new RefreshListEvent("orderlist"));
                        }
                        else {
                            Toast.makeText(context(), result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any transport failure gets the generic network-error toast; the order is
                        // left as it was.
                        progress.dismiss();

                        Toast.makeText(context(), R.string.toast_network_error, Toast.LENGTH_LONG).show();
                    }
                }).submit();
    }

    /**
     * Copies the order's ids, comment ids, virtual phones and status into a status attachment. It
     * wraps that as JSON under wrapper type 2001 and sends it as a custom P2P message to the other
     * party. The peer is the partner when the current user is the order's user, otherwise the
     * user.
     */
    private void notifyOrderChanged(OrderBean order) {
        RoxmOrderStatusAttachment original = new RoxmOrderStatusAttachment();
        original.status = order.status;
        original.orderId = String.valueOf(order.id);
        original.userCommentId = order.userCommentId;
        original.userVirtualPhone = order.userVirtualPhone;
        original.partnerCommentId = order.partnerCommentId;
        original.partnerVirtualPhone = order.partnerVirtualPhone;
        original.userId = order.userId;
        original.partnerId = order.partnerId;

        RoxmWrapperAttachment attachment = new RoxmWrapperAttachment();
        attachment.type = 2001;
        attachment.data = original.toJson(false);

        // 对方imID
        String imId = UserConfig.getUserProfile().user.uid == order.userId ? String.valueOf(order.partnerId) : String.valueOf(order.userId);

        // The message is built before sending so its uuid can be put on the local event and match
        // the sent message.
        IMMessage message = MessageBuilder.createCustomMessage(imId, SessionTypeEnum.P2P, attachment);

        // The send outcome is ignored by the empty callback.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {

            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {
            }
        });

        OrderStatusEvent event = new OrderStatusEvent();
        event.attachment = original;
        event.uuid = message.getUuid();

        // Posted right after the send starts, without waiting for delivery, so local screens
        // update even if sending fails.
        EventBus.getDefault().post(event);
    }

    /**
     * Tells the other side of a deleted P2P session about the removal with a custom notification,
     * not a chat message. Its JSON content carries command 1000 and the current user's IM id as
     * the conversation id.
     */
    private void notifyDeleted(String sessionId) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);

        RoxmNotification attachment = new RoxmNotification();
        attachment.commandType = 1000;
        attachment.conversationId = UserConfig.getUserProfile().imId;
        notification.setContent(new Gson().toJson(attachment));
        // With sendToOnlineUserOnly false, a contact who is offline still gets the notification
        // later. The empty push text adds no visible alert text.
        notification.setSendToOnlineUserOnly(false);
        notification.setApnsText("");
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }
}
