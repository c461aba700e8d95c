/*
 * Binds a text message row: the avatar loads the sender's picture, the text view gets the message
 * content through MoonUtil, and the status view shows sent or read. Long-press to revoke is added
 * only on the logged-in user's own messages. The avatar here has no click action.
 */
package com.belmevan.android.presenter;

import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.belmevan.android.R;
import com.belmevan.android.bean.ChatMessageBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.RevokeDialog;
import com.belmevan.android.emoji.MoonUtil;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

public class ChatTextPresenter extends BasePresenter {
    @Override
    protected void bind(Model model) {
        final ChatMessageBean bean = (ChatMessageBean) model.getContent();
        if (view().getId() == R.id.avatar) {
            GlideUtil.loadAvatar(context(), bean.user.imageUrl, imageView());
        } else if (view().getId() == R.id.text) {
            // The raw message content and the target text view are passed to MoonUtil, which fills
            // the view; 0 is the last argument.
            MoonUtil.identifyFaceExpression(context(), textView(), bean.message.getContent(), 0);
            // The message counts as the user's own when the logged-in profile's imId equals the
            // message's from account.
            if (TextUtils.equals(UserConfig.getUserProfile().imId, bean.message.getFromAccount())) {
                view().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new RevokeDialog(context(), bean.message).show();
                        return true;
                    }
                });
            } else {
                // A reused view drops the listener a previous own message left on it.
                view().setOnLongClickListener(null);
            }
        } else if (view().getId() == R.id.status) {
            // The view is reset to visible first, so a recycled view hidden by an earlier message
            // shows again.
            view().setVisibility(View.VISIBLE);
            // A remote read receipt counts as read, as the local read status does. Success shows
            // sent and read shows read. Anything else hides the label but keeps its space.
            if (bean.message.getStatus() == MsgStatusEnum.success && !bean.message.isRemoteRead()) {
                textView().setText(R.string.message_sent);
                view().setSelected(false);
            } else if (bean.message.getStatus() == MsgStatusEnum.read || bean.message.isRemoteRead()) {
                textView().setText(R.string.message_read);
                view().setSelected(true);
            } else {
                view().setVisibility(View.INVISIBLE);
            }
        }
    }
}
