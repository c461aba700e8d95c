/*
 * Binds an order-status link row from a RoxmOrderStatusAttachment. The title and link texts are
 * built by ChatUtil from the attachment. Tapping the content opens the order detail page for the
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
import com.belmevan.android.message.RoxmOrderStatusAttachment;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.ChatUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public class ChatLinkPresenter extends BasePresenter {
    @Override
    protected void bind(Model model) {
        final ChatMessageBean bean = (ChatMessageBean) model.getContent();
        // The attachment must be a RoxmOrderStatusAttachment, or the cast throws before any view
        // is bound.
        final RoxmOrderStatusAttachment attach = (RoxmOrderStatusAttachment) bean.message.getAttachment();
        if (view().getId() == R.id.title) {
            textView().setText(ChatUtil.getLinkTitle(context(), attach));
        } else if (view().getId() == R.id.link) {
            textView().setText(ChatUtil.getLinkText(context(), attach));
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
            // A message is revocable only when the logged-in profile's imId matches the message's
            // from account.
            if (TextUtils.equals(UserConfig.getUserProfile().imId, bean.message.getFromAccount())) {
                view().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new RevokeDialog(context(), bean.message).show();
                        // Returning true consumes the long press, so no click follows it.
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
