/*
 * Binds an order invite row from a RoxmOrderAttachment: the title, cover image and address come
 * from the attachment's fields. Tapping the content opens the order detail page for the
 * attachment's orderId and then posts a TapChatItemEvent. Long-press to revoke is offered only on
 * messages the logged-in user sent.
 */
package com.belmevan.android.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belmevan.android.R;
import com.belmevan.android.bean.ChatMessageBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.RevokeDialog;
import com.belmevan.android.event.TapChatItemEvent;
import com.belmevan.android.message.RoxmOrderAttachment;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public class ChatInvitePresenter extends BasePresenter {
    @Override
    protected void bind(Model model) {
        final ChatMessageBean bean = (ChatMessageBean) model.getContent();
        // The attachment must be a RoxmOrderAttachment, or the cast throws before any view is
        // touched. A null attachment fails at the first field read.
        final RoxmOrderAttachment attach = (RoxmOrderAttachment) bean.message.getAttachment();
        if (view().getId() == R.id.title) {
            textView().setText(attach.title);
        } else if (view().getId() == R.id.cover) {
            GlideUtil.loadCover(context(), attach.image, imageView());
        } else if (view().getId() == R.id.address) {
            textView().setText(attach.address);
        } else if (view().getId() == R.id.content) {
            view().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arguments = new Bundle();
                    arguments.putString("extra_order_id", attach.orderId);
                    Nav.to(context(), "rumo://detail/order", arguments);

                    EventBus.getDefault().post(new TapChatItemEvent());
                }
            });
            // The message counts as the user's own when the logged-in profile's imId equals the
            // message's from account. TextUtils.equals also treats two nulls as equal.
            if (TextUtils.equals(UserConfig.getUserProfile().imId, bean.message.getFromAccount())) {
                view().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new RevokeDialog(context(), bean.message).show();
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            } else {
                // A reused view drops the listener a previous own message left on it.
                view().setOnLongClickListener(null);
            }
        }
    }
}
