/*
 * Binds the parts that chat rows share, one child view at a time, and picks the work by that
 * view's id. The avatar loads the sender's picture and opens their profile, status shows sent or
 * read, time formats the message time, progress and alert follow the sending and attachment
 * states, and container only reports taps. All data comes from the ChatMessageBean in the Model's
 * content, and the time view also reads Model extra 7 as a show flag. Every click handler posts a
 * TapChatItemEvent after its own action.
 */
package com.belmevan.android.presenter;

import android.os.Bundle;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.belmevan.android.R;
import com.belmevan.android.bean.ChatMessageBean;
import com.belmevan.android.event.TapChatItemEvent;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.TimeUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public class ChatCommonPresenter extends BasePresenter {
    @Override
    protected void bind(Model model) {
        final ChatMessageBean bean = (ChatMessageBean) model.getContent();
        // The avatar check stands outside the else-if chain below, but a view has one id, so at
        // most one branch runs for each bind.
        if (view().getId() == R.id.avatar) {
            GlideUtil.loadAvatar(context(), bean.user.imageUrl, imageView());
            view().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("extra_user", bean.user);
                    arguments.putString("extra_source", "rumo://chat");
                    Nav.to(context(), "rumo://detail/person", arguments);

                    EventBus.getDefault().post(new TapChatItemEvent());
                }
            });
        }
        if (view().getId() == R.id.status) {
            // The view is made visible first because a recycled view may have been left INVISIBLE
            // by an earlier message.
            view().setVisibility(View.VISIBLE);
            // Read wins over sent: a remote read receipt or a read status shows read and selects
            // the view. Otherwise only success shows sent, and any other status, such as sending
            // or fail, makes the view INVISIBLE so the row keeps its space.
            if (bean.message.isRemoteRead() || bean.message.getStatus() == MsgStatusEnum.read) {
                textView().setText(R.string.message_read);
                view().setSelected(true);
            } else {
                if (bean.message.getStatus() == MsgStatusEnum.success) {
                    textView().setText(R.string.message_sent);
                    view().setSelected(false);
                } else {
                    view().setVisibility(View.INVISIBLE);
                }
            }
        } else if (view().getId() == R.id.time) {
            textView().setText(TimeUtil.formatMessageTime(bean.message.getTime()));
            // Extra 7 must be a Boolean when present. If it is null or false the time is GONE, so
            // that row takes no space for it.
            Object param = model.getExtra(7);
            if (param != null && (Boolean) param) {
                view().setVisibility(View.VISIBLE);
            } else {
                view().setVisibility(View.GONE);
            }
        } else if (view().getId() == R.id.progress) {
            // The spinner shows if either the message is sending or its attachment is
            // transferring.
            if (bean.message.getStatus() == MsgStatusEnum.sending || bean.message.getAttachStatus() == AttachStatusEnum.transferring) {
                view().setVisibility(View.VISIBLE);
            } else {
                view().setVisibility(View.GONE);
            }
        } else if (view().getId() == R.id.alert) {
            // The alert shows if either the message or its attachment failed, matching the two
            // fail states that the tap handler below retries.
            if (bean.message.getStatus() == MsgStatusEnum.fail || bean.message.getAttachStatus() == AttachStatusEnum.fail) {
                view().setVisibility(View.VISIBLE);
                view().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry depends on direction: an incoming message downloads its
                        // attachment again only if it is a FileAttachment, while an outgoing one
                        // is sent again.
                        if (bean.message.getDirect() == MsgDirectionEnum.In) {
                            if (bean.message.getAttachment() != null && bean.message.getAttachment() instanceof FileAttachment) {
                                NIMClient.getService(MsgService.class).downloadAttachment(bean.message, true);
                            }
                        } else {
                            // The status is set to sending before the resend, so a rebind shows
                            // the spinner and hides this alert until the SDK reports a new state.
                            bean.message.setStatus(MsgStatusEnum.sending);
                            NIMClient.getService(MsgService.class).sendMessage(bean.message, true);
                        }

                        EventBus.getDefault().post(new TapChatItemEvent());
                    }
                });
            } else {
                view().setVisibility(View.GONE);
                // The listener is cleared so a recycled view can't retry a message it no longer
                // shows.
                view().setOnClickListener(null);
            }
        } else if (view().getId() == R.id.container) {
            // The container only reports the tap, with no navigation.
            view().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new TapChatItemEvent());
                }
            });
        }
    }
}
