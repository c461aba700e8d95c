/*
 * Binds one view of a recent-conversation row from a RecentContactBean, which pairs a NIM
 * RecentContact with optional user info, dispatching on the id of the view being bound. Avatar,
 * name, unread count, time and message preview come straight from the bean, with the preview going
 * through bindContent to turn the message type into a label. The read-status view runs a blocking
 * local lookup of the latest message to show read or sent, but only when that message came from
 * the signed-in account. The status view shows an order state through bindOrderStatus, taken
 * either from the latest message's attachment or, failing that, from an asynchronous query for the
 * newest custom message in the session.
 */
package com.belmevan.android.presenter;

import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.belmevan.android.R;
import com.belmevan.android.bean.RecentContactBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.emoji.MoonUtil;
import com.belmevan.android.message.RoxmOrderAttachment;
import com.belmevan.android.message.RoxmOrderBaseAttachment;
import com.belmevan.android.message.RoxmOrderStatusAttachment;
import com.belmevan.android.message.RoxmTransferAttachment;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.TimeUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RecentContactPresenter extends BasePresenter {

    @Override
    protected void bind(Model model) {
        // Unchecked cast: the model must hold a RecentContactBean.
        RecentContactBean recentContactBean = (RecentContactBean) model.getContent();

        if (view().getId() == R.id.avatar) {

            if (recentContactBean.userInfo != null) {
                // Without user info the launcher icon is set instead, so the image view is given
                // an image on every bind.
                GlideUtil.loadAvatar(context(), recentContactBean.userInfo.getAvatar(), imageView());
            } else {
                imageView().setImageResource(R.mipmap.ic_launcher);
            }

        } else if (view().getId() == R.id.unread_count) {

            // The count text is set even when it is zero; a zero count only makes the badge
            // INVISIBLE, which keeps its layout space.
            textView().setVisibility(recentContactBean.recentContact.getUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            textView().setText(String.valueOf(recentContactBean.recentContact.getUnreadCount()));

        } else if (view().getId() == R.id.name) {

            if (recentContactBean.userInfo != null) {
                textView().setText(recentContactBean.userInfo.getName());
            } else {
                // The name is cleared to an empty string, rather than left untouched, when no user
                // info is present.
                textView().setText("");
            }

        } else if (view().getId() == R.id.time) {

            textView().setText(TimeUtil.formatContactTime(recentContactBean.recentContact.getTime()));

        } else if (view().getId() == R.id.read_status) {

            // Only a latest message sent from the signed-in IM account gets a read-status label;
            // in every other conversation the view is hidden entirely.
            if (TextUtils.equals(recentContactBean.recentContact.getFromAccount(), UserConfig.getUserProfile().imId)) {
                view().setVisibility(View.VISIBLE);
                List<String> uuids = new ArrayList<>();
                uuids.add(recentContactBean.recentContact.getRecentMessageId());
                // queryMessageListByUuidBlock runs synchronously on the calling thread, which here
                // is the bind path, using a one-element list that holds the recent message id.
                List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (messages != null) {
                    for (IMMessage message : messages) {
                        // The uuid is rechecked because the result list is searched rather than
                        // assumed to hold only the requested message.
                        if (TextUtils.equals(message.getUuid(), recentContactBean.recentContact.getRecentMessageId())) {
                            // Remote read is tested before send status, so a message that is both
                            // read and successfully sent shows the read label and the selected
                            // state.
                            if (message.isRemoteRead()) {
                                textView().setText(R.string.message_read);
                                view().setSelected(true);
                                return;
                            }
                            if (message.getStatus() == MsgStatusEnum.success) {
                                textView().setText(R.string.message_sent);
                                view().setSelected(false);
                                return;
                            }
                        }
                    }
                }
                // no read or sent state found for the latest message
                view().setVisibility(View.GONE);
            } else {
                view().setVisibility(View.GONE);
            }

        } else if (view().getId() == R.id.message) {

            bindContent(recentContactBean.recentContact);

        } else if (view().getId() == R.id.status) {

            // The fast path reads the order status straight from the latest message when it is a
            // custom message whose attachment is an order-base attachment.
            if (recentContactBean.recentContact.getMsgType() == MsgTypeEnum.custom
                    && recentContactBean.recentContact.getAttachment() != null
                    && recentContactBean.recentContact.getAttachment() instanceof RoxmOrderBaseAttachment) {
                RoxmOrderBaseAttachment attachment = (RoxmOrderBaseAttachment) recentContactBean.recentContact.getAttachment();
                bindOrderStatus(attachment.status, attachment);
            } else {
                // Hidden until the query below finds an order message, so a reused view does not
                // keep the previous row's status.
                view().setVisibility(View.GONE);
                // An empty P2P message for this contact, stamped with the current time, serves as
                // the anchor for a type query that asks for at most one custom message.
                IMMessage emptyMessage = MessageBuilder.createEmptyMessage(recentContactBean.recentContact.getContactId(), SessionTypeEnum.P2P, System.currentTimeMillis());
                NIMClient.getService(MsgService.class).queryMessageListByType(MsgTypeEnum.custom, emptyMessage, 1)
                        .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                            @Override
                            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                                if (code == 200 && result != null && result.size() > 0) {
                                    // The callback can run after this view was rebound to another
                                    // row. It therefore re-reads the current model and checks the
                                    // session id, instead of using the bean captured above. A
                                    // failed query, an empty result or a non-order message leaves
                                    // the view hidden.
                                    RecentContactBean recentContactBean = (RecentContactBean) model().getContent();
                                    IMMessage message = result.get(0);
                                    // instanceof is false for a null attachment, so a custom
                                    // message without one is skipped like any non-order message.
                                    if (TextUtils.equals(message.getSessionId(), recentContactBean.recentContact.getContactId())
                                            && message.getAttachment() instanceof RoxmOrderBaseAttachment) {
                                        RoxmOrderBaseAttachment attachment = (RoxmOrderBaseAttachment) message.getAttachment();
                                        bindOrderStatus(attachment.status, attachment);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Shows the order status label for a status code and attachment. It first makes the view
     * visible and unselected, so only the finished and cancelled branches end selected, and
     * unknown codes hide the view again. For status 40 the text depends on the attachment kind. A
     * status attachment shows wait-comment or finished, checking partnerCommentId when the
     * signed-in user's sex is 0 and userCommentId otherwise. Any other order-base attachment shows
     * the started label.
     */
    private void bindOrderStatus(int status, RoxmOrderBaseAttachment attachment) {
        view().setVisibility(View.VISIBLE);
        view().setSelected(false);
        if (status == 10) {
            textView().setText(R.string.order_wait_response);
        } else if (status == 20) {
            textView().setText(R.string.order_accepted);
        } else if (status == 30) {
            textView().setText(R.string.order_arrived);
        } else if (status == 40) {
            if (attachment instanceof RoxmOrderStatusAttachment) {
                RoxmOrderStatusAttachment orderStatusAttachment = (RoxmOrderStatusAttachment) attachment;
                if (UserConfig.getUserProfile().user.sex == 0) {
                    if (orderStatusAttachment.partnerCommentId == 0) {
                        textView().setText(R.string.order_wait_comment);
                    } else {
                        textView().setText(R.string.order_finished);
                        view().setSelected(true);
                    }
                } else {
                    if (orderStatusAttachment.userCommentId == 0) {
                        textView().setText(R.string.order_wait_comment);
                    } else {
                        textView().setText(R.string.order_finished);
                        view().setSelected(true);
                    }
                }
            } else {
                textView().setText(R.string.order_started);
            }
        } else if (status == 50) {
            textView().setText(R.string.order_finished);
            view().setSelected(true);
        } else if (status == 110 || status == 120 || status == 130) {
            // Codes 110, 120 and 130 all collapse into one cancel label here, unlike the per-code
            // strings OrderPresenter uses for order rows.
            textView().setText(R.string.order_cancel);
            view().setSelected(true);
        } else {
            view().setVisibility(View.GONE);
        }
    }

    /**
     * Maps the recent message's type to preview text. Text and tip contents go through
     * MoonUtil.identifyFaceExpression into the text view, the other known media types get fixed
     * labels, and custom messages are told apart by attachment class.
     */
    private void bindContent(RecentContact recentContact) {
        if (recentContact.getMsgType() == MsgTypeEnum.text || recentContact.getMsgType() == MsgTypeEnum.tip) {
            MoonUtil.identifyFaceExpression(context(), textView(), recentContact.getContent(), 0);
        } else if (recentContact.getMsgType() == MsgTypeEnum.image) {
            textView().setText(R.string.msg_image);
        } else if (recentContact.getMsgType() == MsgTypeEnum.audio) {
            textView().setText(R.string.msg_audio);
        } else if (recentContact.getMsgType() == MsgTypeEnum.video) {
            textView().setText(R.string.msg_video);
        } else if (recentContact.getMsgType() == MsgTypeEnum.location) {
            textView().setText(R.string.msg_location);
        } else if (recentContact.getMsgType() == MsgTypeEnum.custom) {
            // The checks use instanceof in sequence, so an attachment that matches none of the
            // three classes, or a null one, falls through to the unknown label.
            if (recentContact.getAttachment() instanceof RoxmOrderAttachment) {
                textView().setText(R.string.msg_order);
            } else if (recentContact.getAttachment() instanceof RoxmOrderStatusAttachment) {
                textView().setText(R.string.msg_order_status);
            } else if (recentContact.getAttachment() instanceof RoxmTransferAttachment) {
                textView().setText(R.string.msg_transfer);
            } else {
                textView().setText(R.string.msg_unknown);
            }
        } else {
            textView().setText(R.string.msg_unknown);
        }
    }
}
