/*
 * Binds one child view of a voice-message row, branching on the view's id: the duration label, the
 * tappable bubble, the unread dot and the speaker icon. Tapping the bubble does not play audio
 * here. It posts a PlayVoiceEvent carrying the message, then a TapChatItemEvent, for subscribers
 * to handle. The icon animates only while the boolean model extra under key 9 is true, so whatever
 * sets that extra and rebinds the row controls the animation. Long-press revoke is offered only on
 * the current user's own messages.
 */
package com.belmevan.android.presenter;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.belmevan.android.R;
import com.belmevan.android.bean.ChatMessageBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.RevokeDialog;
import com.belmevan.android.event.PlayVoiceEvent;
import com.belmevan.android.event.TapChatItemEvent;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public class ChatVoicePresenter extends BasePresenter {

    @Override
    protected void bind(final Model model) {
        final ChatMessageBean bean = (ChatMessageBean) model.getContent();
        // The attachment is cast to AudioAttachment for every view id, so any model bound here
        // must carry an audio message.
        AudioAttachment attachment = (AudioAttachment) bean.message.getAttachment();

        if (this.view().getId() == R.id.duration) {
            // Duration is in milliseconds and rounded to whole seconds. For example, 2600 gives
            // 2.6, which rounds to 3 and shows as 3"; 1400 shows 1".
            textView().setText(String.valueOf(Math.round(attachment.getDuration() / 1000f)) + "\"");
        }
        else if (this.view().getId() == R.id.content) {
            this.view().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new PlayVoiceEvent(bean.message));

                    EventBus.getDefault().post(new TapChatItemEvent());
                }
            });

            // Sender and current user are compared by IM id here to decide whether revoke is
            // allowed.
            if (TextUtils.equals(UserConfig.getUserProfile().imId, bean.message.getFromAccount())) {
                this.view().setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        new RevokeDialog(context(), bean.message).show();
                        return true;
                    }
                });
            }
            else {
                // A reused view drops the listener a previous own message left on it.
                this.view().setOnLongClickListener(null);
            }
        }
        else if (this.view().getId() == R.id.voice_dot) {
            IMMessage message = bean.message;

            // The dot appears only for an incoming audio message whose attachment has finished
            // downloading and whose status is not yet read. Any one failing condition hides it.
            if (message.getMsgType() == MsgTypeEnum.audio && message.getDirect() == MsgDirectionEnum.In &&
                    message.getAttachStatus() == AttachStatusEnum.transferred && message.getStatus() != MsgStatusEnum.read) {
                this.view().setVisibility(View.VISIBLE);
            }
            else {
                this.view().setVisibility(View.INVISIBLE);
            }
        }
        else if (this.view().getId() == R.id.animation) {
            Object object = model.getExtra(9);

            // A missing or false extra shows the static icon. The animated drawables set in this
            // branch are cast to AnimationDrawable and started right after, so they must be
            // animation-list resources.
            if (object != null && (boolean) object) {
                // The drawable pair depends on direction, decided by whether the sender matches
                // the current user's id.
                if (TextUtils.equals(UserConfig.getUserProfile().user.imId, bean.message.getFromAccount())) {
                    imageView().setImageResource(R.drawable.voice_send_anim);
                }
                else {
                    imageView().setImageResource(R.drawable.voice_receive_anim);
                }

                ((AnimationDrawable) imageView().getDrawable()).start();
            }
            else {
                // The static icons mirror the animated pair: one for sent messages, one for
                // received.
                if (TextUtils.equals(UserConfig.getUserProfile().user.imId, bean.message.getFromAccount())) {
                    imageView().setImageResource(R.drawable.message_speak_qipao3);
                }
                else {
                    imageView().setImageResource(R.drawable.message_speak_qipaocopy3);
                }
            }
        }
    }
}
