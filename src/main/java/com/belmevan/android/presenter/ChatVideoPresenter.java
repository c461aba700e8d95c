/*
 * Binds one child view of a chat row for a video or image message, branching on the id of the view
 * returned by view(): the cover, a camera-source badge, a play button or a transfer percentage.
 * bind takes the IMMessage from the ChatMessageBean content and routes by message type to
 * bindVideo or bindImage; any other type leaves the view untouched. Each branch sets both outcomes
 * of the state it owns (listeners or visibility), so a reused view never keeps what an earlier
 * message left on it. Tapping a cover that has a remote URL opens the photo screen with one
 * PhotoBean and posts a TapChatItemEvent. Long-pressing the current user's own message opens a
 * RevokeDialog.
 */
package com.belmevan.android.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.belmevan.android.R;
import com.belmevan.android.bean.ChatMessageBean;
import com.belmevan.android.bean.PhotoBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.RevokeDialog;
import com.belmevan.android.event.TapChatItemEvent;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.ThumbnailUtil;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatVideoPresenter extends BasePresenter {

    @Override
    protected void bind(Model model) {
        // The cast assumes every model bound here carries a ChatMessageBean.
        ChatMessageBean bean = (ChatMessageBean) model.getContent();

        IMMessage message = bean.message;

        // Only video and image messages are handled; for other types the view keeps whatever it
        // showed before.
        if (bean.message.getMsgType() == MsgTypeEnum.video) {
            VideoAttachment attachment = (VideoAttachment) bean.message.getAttachment();
            bindVideo(message, attachment);
        }
        else if (bean.message.getMsgType() == MsgTypeEnum.image) {
            ImageAttachment attachment = (ImageAttachment) bean.message.getAttachment();
            bindImage(message, attachment);
        }
    }


    /**
     * Sets up only the view with the matched id. The cover goes through three sources in order: a
     * remote thumbnail, a thumbnail generated from the remote video URL, then one generated from
     * the local file path.
     */
    private void bindVideo(final IMMessage msg, final VideoAttachment attachment) {
        if (view().getId() == R.id.cover) {
            // Tags the cover with the video URL before any asynchronous thumbnail work, so a
            // callback that arrives later can tell whether the view still shows this message.
            this.view().setTag(R.id.tag_url, attachment.getUrl());

            final ImageView imageView = imageView();
            // Starts as an empty string, so an exception from getThumbUrl is swallowed and control
            // falls through to the URL and path branches.
            String thumbUrl = "";
            try {
                thumbUrl = attachment.getThumbUrl();
            }
            catch (Exception e) {
            }

            if (!TextUtils.isEmpty(thumbUrl)) {
                GlideUtil.loadCover(context(), attachment.getThumbUrl(), imageView());

                this.view().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<PhotoBean> photos = new ArrayList<>();
                        PhotoBean photo = new PhotoBean();
                        // Video entries use photo type 21, while image entries in bindImage use
                        // 20.
                        photo.type = 21;
                        photo.url = attachment.getUrl();
                        photos.add(photo);

                        Bundle arguments = new Bundle();
                        arguments.putSerializable("extra_photos", photos);
                        Nav.to(context(), "rumo://screen/photos", arguments);

                        EventBus.getDefault().post(new TapChatItemEvent());
                    }
                });
            }
            else if (!TextUtils.isEmpty(attachment.getUrl())) {
                // The placeholder stays until the generated thumbnail arrives, so the previous
                // message's picture is not left showing in the meantime.
                imageView.setImageResource(R.drawable.bg_default_image);

                ThumbnailUtil.createVideoThumbnail(attachment.getUrl(), new ThumbnailUtil.BitmapCallback() {

                    @Override
                    public void onBitmapReady(Bitmap result) {
                        // Skips a null bitmap, and skips the bitmap when the tag no longer equals
                        // this URL, meaning the view has been rebound to another message that the
                        // late result would otherwise overwrite.
                        if (result != null && TextUtils.equals(attachment.getUrl(), (String)view().getTag(R.id.tag_url))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });

                this.view().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<PhotoBean> photos = new ArrayList<>();
                        PhotoBean photo = new PhotoBean();
                        photo.type = 21;
                        photo.url = attachment.getUrl();
                        photos.add(photo);

                        Bundle arguments = new Bundle();
                        arguments.putSerializable("extra_photos", photos);
                        Nav.to(context(), "rumo://screen/photos", arguments);

                        EventBus.getDefault().post(new TapChatItemEvent());
                    }
                });
            }
            else if (!TextUtils.isEmpty(attachment.getPath())) {
                imageView.setImageResource(R.drawable.bg_default_image);

                // Uri.fromFile(...).getPath() turns the attachment path into an absolute file path
                // string for the thumbnail helper.
                String path = Uri.fromFile(new File(attachment.getPath())).getPath();
                ThumbnailUtil.createVideoThumbnail(path, new ThumbnailUtil.BitmapCallback() {

                    @Override
                    public void onBitmapReady(Bitmap result) {
                        // Same guard as in the remote branch, keyed on the remote URL stored in
                        // the tag.
                        if (result != null && TextUtils.equals(attachment.getUrl(), (String)view().getTag(R.id.tag_url))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });

                // A video that exists only as a local file gets no tap action.
                this.view().setOnClickListener(null);
            }
            else {
                this.view().setOnClickListener(null);
            }

            // Revoke is offered only when the sender account equals the current user's IM id.
            if (TextUtils.equals(UserConfig.getUserProfile().imId, msg.getFromAccount())) {
                this.view().setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        new RevokeDialog(context(), msg).show();
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            }
            else {
                // A reused view drops the listener a previous own message left on it.
                this.view().setOnLongClickListener(null);
            }
        }
        else if (this.view().getId() == R.id.realtime) {
            // The remote extension can be null, for example on a message sent without one.
            Map<String, Object> map = msg.getRemoteExtension();

            // Hidden by default; the badge appears only when the extension's "source" entry is
            // exactly "camera".
            this.view().setVisibility(View.GONE);

            if (map != null && TextUtils.equals((String)map.get("source"), "camera")) {
                this.view().setVisibility(View.VISIBLE);
            }
        }
        else if (this.view().getId() == R.id.play_button) {
            // While the attachment is still transferring, the play button is hidden; INVISIBLE
            // keeps its space in the layout.
            if (msg.getAttachStatus() == AttachStatusEnum.transferring) {
                this.view().setVisibility(View.INVISIBLE);
            }
            else {
                this.view().setVisibility(View.VISIBLE);
            }
        }
        else if (this.view().getId() == R.id.percent) {
            // The model extra under key 8 holds the transfer fraction as a Float and may be
            // absent.
            Object object = this.model().getExtra(8);

            // Both conditions are required. A finished transfer hides the label even if a stale
            // progress value is still stored.
            if (msg.getAttachStatus() == AttachStatusEnum.transferring && object != null) {
                this.view().setVisibility(View.VISIBLE);

                float progress = (Float) object;
                // The fraction is scaled and truncated. For example, 0.456 becomes 45.6, then
                // (int) gives 45, shown as "45%".
                this.textView().setText(String.format("%1$d%%", (int)(progress * 100)));
            }
            else {
                this.view().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Mirrors bindVideo for images. The cover uses the remote URL directly or falls back to the
     * local file, and only the remote case opens the viewer.
     */
    private void bindImage(final IMMessage msg, final ImageAttachment attachment) {
        if (this.view().getId() == R.id.cover) {
            if (!TextUtils.isEmpty(attachment.getUrl())) {
                // With a remote URL the image loads straight from it; no tag guard is needed
                // because Glide handles the asynchronous load.
                GlideUtil.loadCover(context(), attachment.getUrl(), imageView());

                this.view().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<PhotoBean> photos = new ArrayList<>();
                        PhotoBean photo = new PhotoBean();
                        photo.type = 20;
                        photo.url = attachment.getUrl();
                        photos.add(photo);

                        Bundle arguments = new Bundle();
                        arguments.putSerializable("extra_photos", photos);
                        Nav.to(context(), "rumo://screen/photos", arguments);

                        EventBus.getDefault().post(new TapChatItemEvent());
                    }
                });
            }
            else if (!TextUtils.isEmpty(attachment.getPath())) {
                // A local-only image is shown from its file but has no tap action until a remote
                // URL exists.
                GlideUtil.loadCover(context(), new File(attachment.getPath()), imageView());

                this.view().setOnClickListener(null);
            }
            else {
                this.view().setOnClickListener(null);
            }

            if (TextUtils.equals(UserConfig.getUserProfile().imId, msg.getFromAccount())) {
                this.view().setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        new RevokeDialog(context(), msg).show();
                        return true;
                    }
                });
            }
            else {
                // A reused view drops the listener a previous own message left on it.
                this.view().setOnLongClickListener(null);
            }
        }
        else if (this.view().getId() == R.id.realtime) {
            Map<String, Object> map = msg.getRemoteExtension();

            this.view().setVisibility(View.GONE);

            if (map != null && TextUtils.equals((String)map.get("source"), "camera")) {
                this.view().setVisibility(View.VISIBLE);
            }
        }
        else if (this.view().getId() == R.id.play_button) {
            // Images never show a play button.
            this.view().setVisibility(View.INVISIBLE);
        }
        else if (this.view().getId() == R.id.percent) {
            Object object = this.model().getExtra(8);

            if (msg.getAttachStatus() == AttachStatusEnum.transferring && object != null) {
                this.view().setVisibility(View.VISIBLE);

                float progress = (Float) object;
                // Same truncating formula as for video: a fraction of 0.999 shows "99%".
                this.textView().setText(String.format("%1$d%%", (int)(progress * 100)));
            }
            else {
                this.view().setVisibility(View.INVISIBLE);
            }
        }
    }
}
