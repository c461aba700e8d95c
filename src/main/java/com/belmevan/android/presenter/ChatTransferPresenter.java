/*
 * Binds a transfer message row from a RoxmTransferAttachment: the amount title, a status line and
 * the content's tap and long-press actions. The status is cached in the Model extra
 * KEY_TRANSFER_STATUS. If the cache is empty, bind asks the server with a POST, and a reply with
 * code 0 is both shown and cached. Each bind registers the presenter with EventBus, and unbind
 * unregisters it. While bound, a TransferStatusEvent for the same order makes the status view
 * reload. Tapping the content opens the transfer detail page only when the cached status is 200.
 */
package com.belmevan.android.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.ChatMessageBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.RevokeDialog;
import com.belmevan.android.event.TapChatItemEvent;
import com.belmevan.android.event.TransferStatusEvent;
import com.belmevan.android.message.RoxmTransferAttachment;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.model.Model;
import com.belmevan.base.model.StatusModel;
import com.belmevan.base.presenter.BasePresenter;
import com.belmevan.base.request.RequestBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatTransferPresenter extends BasePresenter {
    @Override
    protected void bind(Model model) {
        // Registration happens at the top of every bind, even when the attachment is null below.
        // It pairs with the unregister in unbind, so events arrive only while this presenter is
        // bound.
        EventBus.getDefault().register(this);

        final ChatMessageBean bean = (ChatMessageBean) model.getContent();
        final RoxmTransferAttachment attach = (RoxmTransferAttachment) bean.message.getAttachment();
        if (attach == null) {
            return;
        }
        if (view().getId() == R.id.title) {
            // coinCount is divided by 100 as a float before formatting; for example, 1250 gives
            // 12.5.
            textView()
                    .setText(context().getString(R.string.transfer_rmz_format, attach.coinCount / 100F));
        } else if (view().getId() == R.id.transfer_status) {
            // A status cached by an earlier load is reused without a request. Only the first bind
            // of a row, with nothing cached, goes to the server.
            Object param = model.getExtra(KEY_TRANSFER_STATUS);
            if (param != null) {
                bindStatus((int) param, attach);
            } else {
                loadStatus(attach.orderId);
            }
        } else if (view().getId() == R.id.content) {
            view().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read at click time, so a status cached by loadStatus after
                    // this bind is seen. Any value other than 200, or no value, makes the tap do
                    // nothing, without even posting TapChatItemEvent.
                    Object param = model.getExtra(KEY_TRANSFER_STATUS);
                    if (param != null && (int) param == 200) {
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("extra_transfer_attach", attach);
                        Nav.to(context(), "rumo://wallet/transfer_detail", arguments);

                        EventBus.getDefault().post(new TapChatItemEvent());
                    }
                }
            });
            // Long-press to revoke is added only when the logged-in profile's imId equals the
            // sender account.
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
        }
    }

    /**
     * MAIN thread mode makes the text update in bindStatus run on the UI thread. Every bound
     * transfer presenter gets each event, but only a transfer_status view whose attachment's
     * orderId equals the event's reloads. Any exception is swallowed, for example when the model
     * no longer holds a transfer bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TransferStatusEvent event) {
        try {
            if (event == null) {
                return;
            }
            if (view().getId() == R.id.transfer_status) {
                ChatMessageBean bean = (ChatMessageBean) model().getContent();
                RoxmTransferAttachment attach = (RoxmTransferAttachment) bean.message.getAttachment();
                if (attach.orderId == event.orderId) {
                    loadStatus(attach.orderId);
                }
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void unbind() {
        super.unbind();

        // Unregistering after super.unbind pairs with the registration at the start of bind.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The order id is posted as the id parameter, and Gson parses the reply into a StatusModel
     * through the type token. When the reply arrives, the presenter may already be bound to
     * another row's model. So the orderId is checked again before showing or caching. Errors and
     * non-zero codes are ignored, and the view keeps its earlier text.
     */
    private void loadStatus(final long orderId) {
        new RequestBuilder<StatusModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/order/get/status")
                .param("id", String.valueOf(orderId))
                .type(new TypeToken<StatusModel>() {
                }.getType())
                .listener(new Response.Listener<StatusModel>() {
                    @Override
                    public void onResponse(StatusModel response) {
                        if (response != null && response.getCode() == 0) {
                            try {
                                ChatMessageBean bean = (ChatMessageBean) model().getContent();
                                RoxmTransferAttachment attach = (RoxmTransferAttachment) bean.message.getAttachment();
                                if (attach.orderId == orderId) {
                                    bindStatus(response.getStatus(), attach);

                                    // Caching the status lets later binds skip the request, and
                                    // lets the content click test for 200.
                                    model().putExtra(KEY_TRANSFER_STATUS, response.getStatus());
                                }
                            } catch (Exception ignore) {}
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                })
                .submit();
    }

    /**
     * Statuses 200 and 210 are shown with the sender's nick (fromNick), and 220 with the
     * receiver's nick (toNick), each with its own status string. Any other code leaves the view's
     * text unchanged.
     */
    private void bindStatus(int status, RoxmTransferAttachment attach) {
        if (status == 200) {
            textView()
                    .setText(context().getString(R.string.transfer_status_format, attach.fromNick, context().getString(R.string.transfer_status_200)));
        } else if (status == 210) {
            textView()
                    .setText(context().getString(R.string.transfer_status_format, attach.fromNick, context().getString(R.string.transfer_status_210)));
        } else if (status == 220) {
            textView()
                    .setText(context().getString(R.string.transfer_status_format, attach.toNick, context().getString(R.string.transfer_status_220)));
        }
    }

    // Model extra key under which the loaded transfer status is cached
    private static final int KEY_TRANSFER_STATUS = 11;
}
