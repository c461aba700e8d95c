/*
 * Binds a place message row. The name, cover image and address are read from the message's remote
 * extension map under the keys name, image and address. The coordinates come from the
 * LocationAttachment. Tapping the place view opens the location detail page with the name, address
 * and coordinates, then posts a TapChatItemEvent, and the sender can long-press to revoke. If the
 * message has no remote extension, each branch leaves its view untouched, and the place view gets
 * no new listeners.
 */
package com.belmevan.android.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.belmevan.android.R;
import com.belmevan.android.bean.ChatMessageBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.RevokeDialog;
import com.belmevan.android.event.TapChatItemEvent;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatPlacePresenter extends BasePresenter {
    @Override
    protected void bind(Model model) {
        final ChatMessageBean bean = (ChatMessageBean) model.getContent();
        final Map<String, Object> extension = bean.message.getRemoteExtension();
        // The attachment is read only in the place branch, so a missing attachment fails there,
        // when the coordinates are fetched, and not during the other bindings.
        final LocationAttachment attachment = (LocationAttachment) bean.message.getAttachment();
        if (view().getId() == R.id.name) {
            if (extension != null) {
                // Each extension value is cast to String. A missing key gives null text, and a
                // value that is not a String throws ClassCastException.
                String name = (String) extension.get("name");
                textView().setText(name);
            }
        } else if (view().getId() == R.id.cover) {
            if (extension != null) {
                String image = (String) extension.get("image");
                GlideUtil.loadCover(context(), image, imageView());
            }
        } else if (view().getId() == R.id.address) {
            if (extension != null) {
                String address = (String) extension.get("address");
                textView().setText(address);
            }
        } else if (view().getId() == R.id.place) {
            if (extension != null) {
                final String name = (String) extension.get("name");
                final String address = (String) extension.get("address");
                // The coordinates are read at bind time and captured as finals, so a click uses
                // the values from this bind even after the bean changes.
                final double latitude = attachment.getLatitude();
                final double longitude = attachment.getLongitude();
                view().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle arguments = new Bundle();
                        arguments.putString("extra_title", name);
                        arguments.putString("extra_address", address);
                        arguments.putDouble("extra_latitude", latitude);
                        arguments.putDouble("extra_longitude", longitude);
                        Nav.to(context(), "rumo://detail/location", arguments);

                        EventBus.getDefault().post(new TapChatItemEvent());
                    }
                });
                // Long-press to revoke is added only when the logged-in profile's imId equals the
                // sender account.
                if (TextUtils.equals(UserConfig.getUserProfile().imId, bean.message.getFromAccount())) {
                    view().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new RevokeDialog(context(), bean.message).show();
                            // Returning true consumes the long press so the click does not fire
                            // too.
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
}
