/*
 * A one-to-one chat screen: it shows the conversation with one partner, sends text, voice, image,
 * video, location, gift, order and transfer messages, and keeps the list current from IM SDK
 * callbacks and event-bus events. Each row is a Model<ChatMessageBean> in the shared adapter, and
 * its template type is chosen by sender and message type. Sent messages are appended locally at
 * once. Later status, progress, receipt and revoke callbacks find their row again by message uuid,
 * or by the uuid stored in extra 10. The input bar toggles the voice, emoji and "more" panels.
 * History loads 20 messages at a time, newest first, and the time flags and the playing voice row
 * index must be kept in step whenever rows are added above or below.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.belmevan.android.R;
import com.belmevan.android.adapter.GlobalListAdapter;
import com.belmevan.android.bean.ChatMessageBean;
import com.belmevan.android.bean.GiftBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.PhotoVideoDialog;
import com.belmevan.android.emoji.EmojiManager;
import com.belmevan.android.emoji.MoonUtil;
import com.belmevan.android.event.OrderStatusEvent;
import com.belmevan.android.event.PlayVoiceEvent;
import com.belmevan.android.event.RevokeMessageEvent;
import com.belmevan.android.event.TapChatItemEvent;
import com.belmevan.android.message.RoxmOrderAttachment;
import com.belmevan.android.message.RoxmOrderStatusAttachment;
import com.belmevan.android.message.RoxmTransferAttachment;
import com.belmevan.android.message.RoxmWrapperAttachment;
import com.belmevan.android.model.TemplateType;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.FileUtil;
import com.belmevan.android.util.KeyboardUtil;
import com.belmevan.android.util.MD5Utils;
import com.belmevan.base.fragment.AsyncLoadFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.Model;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.util.ViewUtil;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AsyncLoadFragment supplies the layout through getLayoutResId and starts the data load through
 * the startLoad override. All message work assumes userBean is set, because nearly every path
 * reads userBean.imId as the session id.
 */
public class ChatMainFragment extends AsyncLoadFragment {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.button_panel)
    FrameLayout buttonPanel;

    @BindView(R.id.button_view_pager)
    ViewPager buttonViewPager;

    @BindView(R.id.button_dot_container)
    LinearLayout buttonDotContainer;

    @BindView(R.id.emoji_panel)
    FrameLayout emojiPanel;

    @BindView(R.id.emoji_view_pager)
    ViewPager emojiViewPager;

    @BindView(R.id.emoji_dot_container)
    LinearLayout emojiDotContainer;

    @BindView(R.id.chat_panel)
    RelativeLayout chatPanel;

    @BindView(R.id.voice_panel)
    FrameLayout voicePanel;

    @BindView(R.id.send_voice_panel)
    FrameLayout sendVoicePanel;

    @BindView(R.id.voice_tip_panel)
    RelativeLayout voiceTipPanel;

    @BindView(R.id.voice_tip)
    TextView voiceTip;

    @BindView(R.id.send_voice_out)
    ImageView sendVoiceOut;

    @BindView(R.id.send_voice_out_tap)
    ImageView sendVoiceOutTap;

    @BindView(R.id.recylcler_view)
    RecyclerView recyclerView;

    @BindView(R.id.chat_input)
    EditText chatInput;

    @BindView(R.id.inner_extend_panel)
    FrameLayout extendPanel;

    @BindView(R.id.send_button)
    TextView sendButton;

    @BindView(R.id.voice_button)
    ImageView voiceButton;

    @BindView(R.id.more_button)
    ImageView moreButton;

    @BindView(R.id.emoji_button)
    ImageView emojiButton;

    @BindView(R.id.send_voice_button)
    ImageView sendVoiceButton;

    @OnClick(R.id.back_button)
    void clickBackButton() {
        // The keyboard is hidden while chatInput is still attached, before the activity is
        // finished.
        KeyboardUtil.hideKeyboard(chatInput);
        getActivity().finish();
    }

    @OnClick(R.id.recylcler_view)
    void clickRecyclerView() {
        // Tapping the message list collapses every input state: it deselects the toggles, hides
        // all panels and drops the input focus.
        KeyboardUtil.hideKeyboard(chatInput);
        resetBarStatus();
        resetExpandStatus();
        chatInput.clearFocus();
    }

    @OnClick(R.id.person_button)
    void clickPersonButton() {
        // When the screen was opened with the same route that gotoDetailPerson navigates to,
        // finishing returns to that screen instead of stacking another copy of it.
        if (TextUtils.equals(source, "rumo://detail/person")) {
            getActivity().finish();
        } else {
            tryGotoDetailPerson();
            // The handler is called directly rather than posted, so the keyboard is hidden at
            // once.
            onMessageEvent(new TapChatItemEvent());
        }
    }

    /**
     * 点击照片按钮
     */
    void clickAlbum() {
        // clickButtonInMore collapses the panel and deselects More before the dialog opens, so the
        // bar is already reset when the picker result comes back.
        clickButtonInMore();
        new PhotoVideoDialog(getContext())
                .onPhoto(() -> {
                    // The picked item's content Uri comes back in onActivityResult, where its
                    // "_data" column is read to get a file path.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_ALBUM_PHOTO);
                })
                .onVideo(() -> {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_ALBUM_VIDEO);
                })
                .photo(R.string.album_photo).video(R.string.album_video)
                .show();
    }

    void clickCamera() {
        clickButtonInMore();
        new PhotoVideoDialog(getContext()).onPhoto(() -> {
            // The target file is chosen before the camera starts and is kept in capturedFile.
            // onSaveInstanceState saves it, so the result handler can still find the file if the
            // fragment is recreated while the camera is open.
            capturedFile = buildSavedFile();
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedFile));
            intent.putExtra("camerasensortype", 2);
            intent.putExtra("autofocus", true);
            startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
        }).onVideo(() -> {
            capturedFile = buildSavedFile();
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedFile));
            // EXTRA_DURATION_LIMIT is given in seconds, so video recording is capped at 8 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 8);
            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
            intent.putExtra("camerasensortype", 2);
            intent.putExtra("autofocus", true);
            startActivityForResult(intent, REQUEST_CAMERA_VIDEO);
        }).show();
    }

    void clickPosition() {
        clickButtonInMore();
        // The location screen must return both "extra_poi" and a non-empty "extra_image". If
        // either is missing, onActivityResult sends nothing.
        Nav.forResult(this, "rumo://screen/choose_location", REQUEST_LOCATION);
    }

    void clickGift() {
        clickButtonInMore();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user", userBean);
        // The partner is passed along so the gift screen knows the recipient. Only the chosen
        // gift's name comes back, and it is sent as a formatted text message.
        Nav.forResult(this, "rumo://grid/buy_small_gift", bundle, REQUEST_SMALL_GIFT);
    }

    void clickTransfer() {
        clickButtonInMore();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user", userBean);
        // The transfer screen must return "extra_order_id" and "extra_coin_count". A missing extra
        // defaults to 0 in onActivityResult.
        Nav.forResult(this, "rumo://wallet/transfer", bundle, REQUEST_TRANSFER);
    }


    void clickInvite() {
        clickButtonInMore();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user", userBean);
        // The invite screen returns a RoxmOrderAttachment under "extra_order_attach", which
        // sendOrderMessage wraps and sends.
        Nav.forResult(this, "rumo://date/invite", bundle, REQUEST_DATE);
    }

    @OnClick(R.id.send_button)
    void clickSendButton() {
        // The text is sent without an emptiness check. The send button is only visible while the
        // input has at least one character, because the textWatcher controls its visibility.
        sendTextMessage();
        chatInput.setText("");
        chatInput.setSelection(0);
    }

    @OnClick(R.id.voice_button)
    void clickVoice() {
        // Whether the list is at the bottom is captured before any layout change, because showing
        // the keyboard or a panel resizes the list and would change the answer. Selected means the
        // voice panel is open: a tap closes it and brings back the keyboard. Otherwise the
        // keyboard is hidden and the panel is opened 100 ms later. Any Throwable in the delayed
        // step is dropped.
        final boolean needScrollBottom = isLastMessageVisible();
        if (voiceButton.isSelected()) {
            resetBarStatus();
            resetExpandStatus();
            voiceButton.setSelected(false);
            KeyboardUtil.showKeyboard(chatInput);
            chatInput.setCursorVisible(true);
            chatInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (needScrollBottom) {
                            scrollToBottom();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, 100);
        } else {
            KeyboardUtil.hideKeyboard(chatInput);
            // The panel state is reset inside the delayed step, so the other panels and toggles
            // are cleared at the moment the voice panel appears.
            chatInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        resetBarStatus();
                        resetExpandStatus();
                        voiceButton.setSelected(true);
                        extendPanel.setVisibility(View.VISIBLE);
                        voicePanel.setVisibility(View.VISIBLE);
                        chatInput.setCursorVisible(false);
                        if (needScrollBottom) {
                            scrollToBottom();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, 100);
        }
    }

    /**
     * 点击输入框
     */
    @OnClick(R.id.chat_input)
    void clickChatInput() {
        // Focusing the input closes every panel and deselects the toggles, so the keyboard is the
        // only open input. The list follows to the bottom only if it was already there.
        final boolean needScrollBottom = isLastMessageVisible();
        KeyboardUtil.showKeyboard(chatInput);
        resetBarStatus();
        resetExpandStatus();
        chatInput.setCursorVisible(true);
        chatInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (needScrollBottom) {
                        scrollToBottom();
                    }
                } catch (Throwable ignored) {
                }
            }
        }, 100);
    }

    @OnClick(R.id.more_button)
    void clickMore() {
        // This toggle works like clickVoice but opens buttonPanel, which holds the album, camera,
        // location, gift, transfer and invite buttons. Its buttons deselect More through
        // clickButtonInMore.
        final boolean needScrollBottom = isLastMessageVisible();
        if (moreButton.isSelected()) {
            resetBarStatus();
            resetExpandStatus();
            moreButton.setSelected(false);
            KeyboardUtil.showKeyboard(chatInput);
            chatInput.setCursorVisible(true);
            chatInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (needScrollBottom) {
                            scrollToBottom();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, 100);
        } else {
            KeyboardUtil.hideKeyboard(chatInput);
            chatInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        resetBarStatus();
                        resetExpandStatus();
                        moreButton.setSelected(true);
                        extendPanel.setVisibility(View.VISIBLE);
                        buttonPanel.setVisibility(View.VISIBLE);
                        chatInput.setCursorVisible(false);
                        if (needScrollBottom) {
                            scrollToBottom();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, 100);
        }
    }

    @OnClick(R.id.emoji_button)
    void clickEmoji() {
        // This toggle works like clickVoice but opens the emoji pager. The emoji grid edits
        // chatInput directly through onEmojiClicked while the keyboard stays hidden.
        final boolean needScrollBottom = isLastMessageVisible();
        if (emojiButton.isSelected()) {
            resetBarStatus();
            resetExpandStatus();
            emojiButton.setSelected(false);
            KeyboardUtil.showKeyboard(chatInput);
            chatInput.setCursorVisible(true);
            chatInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (needScrollBottom) {
                            scrollToBottom();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, 100);
        } else {
            KeyboardUtil.hideKeyboard(chatInput);
            chatInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        resetBarStatus();
                        resetExpandStatus();
                        emojiButton.setSelected(true);
                        extendPanel.setVisibility(View.VISIBLE);
                        emojiPanel.setVisibility(View.VISIBLE);
                        chatInput.setCursorVisible(false);
                        if (needScrollBottom) {
                            scrollToBottom();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, 100);
        }
    }

    /**
     * After a revoke, a local tip message is saved into the same P2P session in place of the
     * revoked one. Its wording depends on who sent the original: the partner's account gives the
     * partner text, anything else gives the user text.
     */
    public void onRevokeMessage(final IMMessage message) {
        if (message == null) {
            return;
        }

        IMMessage tipMessage = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        if (TextUtils.equals(message.getFromAccount(), userBean.imId)) {
            tipMessage.setContent(getString(R.string.partner_revoke_message));
        } else {
            tipMessage.setContent(getString(R.string.user_revoke_message));
        }
        // The tip is saved with success status and the revoked message's own time, so it sorts
        // where the original was. Disabling the unread count keeps the tip from raising the
        // session's unread badge.
        tipMessage.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tipMessage.setConfig(config);
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(tipMessage, true, message.getTime());
    }

    /**
     * The message is removed from local history first and then from the list. Only the first row
     * whose own message uuid matches is removed, and rows that match only through extra 10 are not
     * checked here.
     */
    private void deleteItem(IMMessage message) {
        // delete from local history
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);

        // then remove from the list
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (TextUtils.equals(message.getUuid(), adapter.getDataItem(i).getContent().message.getUuid())) {
                adapter.removeRangeData(i, 1);
                break;
            }
        }
    }

    private Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress attachmentProgress) {
            onAttachmentProgressChange(attachmentProgress);
        }
    };

    /**
     * The fraction is float division, for example 512 of 2048 bytes gives 0.25, and it is stored
     * in extra 8 of the matching row. A zero total gives NaN or infinity rather than an exception.
     * A uuid that is not in the list is ignored.
     */
    private void onAttachmentProgressChange(AttachmentProgress progress) {
        int itemIndex = getItemIndex(progress.getUuid());
        if (itemIndex >= 0 && itemIndex < adapter.getDataCount()) {
            adapter.getDataItem(itemIndex).putExtra(8, (float) progress.getTransferred() / progress.getTotal());
            adapter.notifyItemChanged(itemIndex);
        }
    }

    /**
     * This check is the same as isSessionMessage: it requires a P2P session whose id is the
     * partner's imId. The observers use it to drop events from other sessions.
     */
    public boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == SessionTypeEnum.P2P
                && message.getSessionId() != null
                && message.getSessionId().equals(userBean.imId);
    }

    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage imMessage) {
            if (isMyMessage(imMessage)) {
                onMessageStatusChange(imMessage);
            }
        }
    };


    // 状态更新
    private void onMessageStatusChange(IMMessage imMessage) {
        // The new status is copied onto the row's own message object, not by swapping the row, so
        // the row keeps its template and extras. For a shadow row found through extra 10, the
        // status of the sent wrapper message is copied onto the displayed shadow message.
        int index = getItemIndex(imMessage.getUuid());
        if (index >= 0 && index < adapter.getDataCount()) {
            IMMessage message = adapter.getDataItem(index).getContent().message;
            message.setStatus(imMessage.getStatus());
            message.setAttachStatus(imMessage.getAttachStatus());
            // Only audio and avchat messages take the new attachment. For these the status update
            // can carry attachment data that the row needs.
            if (message.getMsgType() == MsgTypeEnum.audio
                    || message.getMsgType() == MsgTypeEnum.avchat) {
                message.setAttachment(imMessage.getAttachment());
            }
            adapter.notifyItemChanged(index);
        }
    }

    // 按照IMMessage.uuid，在adapter中查找
    private int getItemIndex(String uuid) {
        // This is a linear scan that returns the first match. A row matches either by its
        // displayed message's uuid or by the uuid string stored in extra 10. Extra 10 is set for
        // order and transfer shadow rows and for order-status link rows. It returns -1 when
        // nothing matches.
        for (int i = 0; i < adapter.getDataCount(); i++) {
            Model<ChatMessageBean> item = adapter.getDataItem(i);
            if (TextUtils.equals(item.getContent().message.getUuid(), uuid)) {
                return i;
            } else {
                Object extTag = item.getExtra(10);
                if (extTag != null && TextUtils.equals(uuid, (String) extTag)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * userBean starts as the "extra_user" argument and is replaced by the fetched profile in
     * loadUserBean. message holds optional text from "extra_message", which is sent once after the
     * first history load and then cleared.
     */
    private UserBean userBean;
    private String source;
    private String message;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_chat_main;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userBean must be read before any observer or load runs, because those all dereference
        // userBean.imId.
        userBean = (UserBean) getSerializableArgument("extra_user");
        bindUserBean();
        source = getStringArgument("extra_source");
        message = getStringArgument("extra_message");
        // The camera may still be open when this fragment is recreated; its file comes back here.
        if (savedInstanceState != null) {
            capturedFile = (File) savedInstanceState.getSerializable("captured_file");
        }

        recyclerView.setItemViewCacheSize(2);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // With no item animator, the notifyItemChanged calls from progress and status updates
        // redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.requestDisallowInterceptTouchEvent(true);
        recyclerView.addOnScrollListener(onScrollListener);
        // The adapter starts empty. startLoad fills it through buildInitMessages, and every later
        // change goes through appendData, insertData or removeRangeData on this one instance.
        adapter = new GlobalListAdapter<>();
        recyclerView.setAdapter(adapter);

        chatInput.addTextChangedListener(textWatcher);

        // hold to record voice
        sendVoicePanel.setOnTouchListener(voiceListener);

        // button panel pages
        buttonViewPager.setAdapter(new ButtonPagerAdapter());
        // Dots are only added for two or more pages. ButtonPagerAdapter reports a single page, so
        // no button dots are added, and showButtonDotSelected(0) then finds no children and does
        // nothing.
        if (buttonViewPager.getAdapter().getCount() >= 2) {
            for (int i = 0; i < buttonViewPager.getAdapter().getCount(); i++) {
                buttonDotContainer.addView(ViewUtil.inflate(buttonDotContainer, R.layout.dot_emoji));
            }
        }
        buttonViewPager.addOnPageChangeListener(new ButtonPageChangeListener());
        showButtonDotSelected(0);

        // emoji panel pages
        List<List<String>> emojiPages = buildEmojiPages();
        emojiViewPager.setAdapter(new EmojiPagerAdapter(emojiPages));
        if (emojiPages.size() >= 2) {
            for (int i = 0; i < emojiPages.size(); i++) {
                emojiDotContainer.addView(ViewUtil.inflate(emojiDotContainer, R.layout.dot_emoji));
            }
        }
        emojiViewPager.addOnPageChangeListener(new EmojiPageChangeListener());
        showDotSelected(0);
    }

    /**
     * onTextChanged records where the edit happened and how long it was. For example, pasting 3
     * characters at offset 5 gives start 5 and count 3. afterTextChanged then lets MoonUtil
     * replace emoticon text only in that changed span of the Editable.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int start;
        private int count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button shows only while there is text. clickSendButton relies on this
            // instead of checking for empty input.
            sendButton.setVisibility(chatInput.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            MoonUtil.replaceEmoticons(getContext(), s, this.start, this.count);
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // capturedFile is saved so a camera result can still be matched after the fragment is
        // recreated. See onViewCreated.
        outState.putSerializable("captured_file", capturedFile);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observers are registered here and removed in onDestroy, so they stay active while
        // the fragment is paused and can keep updating the list in the background.
        registerObservers(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The partner's P2P session is set as the chatting account only while the fragment is
        // resumed. onPause sets it back to none.
        NIMClient.getService(MsgService.class).setChattingAccount(userBean.imId, SessionTypeEnum.P2P);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled picker, camera or sub-screen sends
        // nothing. Each branch reads the extras that its own screen returns.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_DATE) {
                sendOrderMessage((RoxmOrderAttachment) data.getSerializableExtra("extra_order_attach"));
            } else if (requestCode == REQUEST_ALBUM_PHOTO) {
                Uri uri = data.getData();
                // The file path is read from the "_data" column of the picked item. A provider that
                // gives no cursor, no row or no such column gives no path, and nothing is sent.
                String[] projection = {"_data"};
                Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
                String path = null;
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
                        path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    }
                    cursor.close();
                }
                if (path != null) {
                    sendImageMessage(new File(path), false);
                }
            } else if (requestCode == REQUEST_ALBUM_VIDEO) {
                Uri uri = data.getData();
                String[] projection = {"_data"};
                Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
                String path = null;
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
                        path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    }
                    cursor.close();
                }
                if (path != null) {
                    sendVideoMessage(new File(path), false);
                }
            } else if (requestCode == REQUEST_CAMERA_PHOTO) {
                // The camera wrote into capturedFile, so that file is sent. It is marked as coming
                // from the camera through the remote extension.
                sendImageMessage(capturedFile, true);
            } else if (requestCode == REQUEST_CAMERA_VIDEO) {
                sendVideoMessage(capturedFile, true);
            } else if (requestCode == REQUEST_LOCATION) {
                PoiItem poiItem = data.getParcelableExtra("extra_poi");
                String image = data.getStringExtra("extra_image");
                if (poiItem != null && !TextUtils.isEmpty(image)) {
                    sendLocationMessage(poiItem, image);
                }
            } else if (requestCode == REQUEST_SMALL_GIFT) {
                // The gift goes out as a text message made from the string format and the gift's
                // name, not as a custom attachment.
                sendTextMessage(getString(R.string.send_gift_message_format,
                        ((GiftBean) data.getSerializableExtra("extra_gift")).name));
            } else if (requestCode == REQUEST_TRANSFER) {
                sendTransferMessage(data.getLongExtra("extra_order_id", 0L),
                        data.getLongExtra("extra_coin_count", 0L));
            }
        }
    }

    /**
     * started, cancelled and touched hold the voice recording state shared by the touch listener,
     * the recorder callback and the tip animation. lastTimeForUp and lastTimeForDown are the time
     * boundaries for the 5-minute time flags. hasOlderMsg becomes false for good once a history
     * query returns nothing or fails.
     */
    private boolean started = false;
    private boolean cancelled = false;
    private boolean touched = false;
    private long startRecordTime;
    /**
     * lastTimeForUp starts at the current time. The first flagged row added by
     * updateShowTimeForNew resets it to that row's time.
     */
    private long lastTimeForUp = System.currentTimeMillis();
    private long lastTimeForDown = 0;
    private boolean hasOlderMsg = true;
    protected HeaderFooterAdapter<Model<ChatMessageBean>> adapter;

    /**
     * Incoming batches may hold messages from other sessions. onIncomingMessage filters them out,
     * and receipts are sent for each qualifying message of this session.
     */
    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            onIncomingMessage(messages);
            // 发送已读回执
            for (IMMessage msg : messages) {
                // Receipts are sent only for incoming messages of this session that are not tip or
                // notification messages.
                if (sendReceiptCheck(msg) && isSessionMessage(msg)) {
                    NIMClient.getService(MsgService.class).sendMessageReceipt(userBean.imId, msg);
                }
            }
        }
    };

    /**
     * The whole list is rebound for each receipt from the partner, so rows can redraw their read
     * state. A batch with several matching receipts rebinds the list several times.
     */
    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> receipts) {
            if (receipts != null) {
                for (MessageReceipt receipt : receipts) {
                    if (TextUtils.equals(receipt.getSessionId(), userBean.imId)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * A revoke is handled only when it belongs to this partner's session. The row is removed
     * first, and then the local tip is saved in its place.
     */
    private Observer<RevokeMsgNotification> revokeMessageObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification revokeMsgNotification) {
            if (revokeMsgNotification == null || revokeMsgNotification.getMessage() == null) {
                return;
            }
            if (isMyMessage(revokeMsgNotification.getMessage())) {
                deleteItem(revokeMsgNotification.getMessage());
                onRevokeMessage(revokeMsgNotification.getMessage());
            }
        }
    };

    /**
     * Every handled action returns true so the panel keeps receiving the rest of the gesture. DOWN
     * starts a recording. MOVE only switches the cancel tip on or off. UP or CANCEL ends the
     * recording, and it is discarded if the finger ended in the cancel zone given by isCancelled.
     */
    private View.OnTouchListener voiceListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touched = true;
                voiceTipPanel.setVisibility(View.VISIBLE);
                initAudioRecord();
                onStartAudioRecord();
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                touched = false;
                onEndAudioRecord(isCancelled(view, motionEvent));
                voiceTipPanel.setVisibility(View.INVISIBLE);
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                touched = true;
                cancelAudioRecord(isCancelled(view, motionEvent));
                return true;
            } else {
                return false;
            }
        }
    };

    protected AudioRecorder audioMessageHelper;
    /**
     * The recorder calls back asynchronously. started is set even if the finger has already
     * lifted, but the animation is then skipped because touched is false. A successful recording
     * is sent with the duration the recorder reports.
     */
    private IAudioRecordCallback recordCallback = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {

        }

        @Override
        public void onRecordStart(File file, RecordType recordType) {
            started = true;
            startRecordTime = System.currentTimeMillis();
            if (!touched) {
                return;
            }
            startRecordAnim();
            updateTimerTip(false);
        }

        @Override
        public void onRecordSuccess(File file, long l, RecordType recordType) {
            sendVoiceMessage(file, l);
        }

        @Override
        public void onRecordFail() {
            // A failure is reported only when the recording had actually started. If the recording
            // failed before onRecordStart, no toast is shown.
            if (started) {
                toast(R.string.record_failed, true);
            }
        }

        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordReachedMaxTime(int i) {
            // When the recorder's time limit is hit, the recording is ended through the recorder
            // and the tip animation is hidden, even while the finger is still down.
            audioMessageHelper.handleEndRecord(true, i);
            endRecordAnim();
        }
    };

    /**
     * The runnable reposts itself every 150 ms until onEndAudioRecord clears started or the
     * fragment is detached. The frame is elapsed / 150 mod 3. For example, 400 ms gives 2, so both
     * wave images show. It also refreshes the seconds shown and the cancel state.
     */
    private Runnable voiceTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!started || !isAdded()) {
                return;
            }

            long index = ((System.currentTimeMillis() - startRecordTime) / 150L) % 3L;
            if (index == 0) {
                sendVoiceOut.setVisibility(View.INVISIBLE);
                sendVoiceOutTap.setVisibility(View.INVISIBLE);
            } else if (index == 1) {
                sendVoiceOut.setVisibility(View.VISIBLE);
                sendVoiceOutTap.setVisibility(View.INVISIBLE);
            } else {
                sendVoiceOut.setVisibility(View.VISIBLE);
                sendVoiceOutTap.setVisibility(View.VISIBLE);
            }
            updateTimerTip(cancelled);
            voiceTipPanel.postDelayed(this, 150L);
        }
    };

    /**
     * When scrolling stops with the first row in view, the next older page is loaded while
     * hasOlderMsg is true. Any other scroll state hides the keyboard.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        private int firstVisibleItemPosition = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int count = manager.getChildCount();
                if (count > 0 && firstVisibleItemPosition <= 0) {
                    if (hasOlderMsg) {
                        loadOldMessage();
                    }
                }
            } else {
                // 滑动时隐藏键盘
                KeyboardUtil.hideKeyboard(chatInput);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The position is saved on every scroll so onScrollStateChanged can test it when the
            // list comes to rest.
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        }
    };

    /**
     * currentVoiceIndex is the adapter index of the voice row being played, or -1 when nothing
     * plays. It must be shifted whenever rows are inserted above it, as loadOldMessage does.
     */
    private int currentVoiceIndex = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderStatusEvent event) {
        // The event is taken when the partner is either party of the order. A link row is built
        // locally with the event's uuid in extra 10, so later status callbacks can find it through
        // getItemIndex.
        if (TextUtils.equals(userBean.imId, String.valueOf(event.attachment.userId))
                || TextUtils.equals(userBean.imId, String.valueOf(event.attachment.partnerId))) {
            IMMessage imMessage = MessageBuilder.createCustomMessage(userBean.imId, SessionTypeEnum.P2P, event.attachment);
            ChatMessageBean bean = new ChatMessageBean();
            bean.message = imMessage;
            bean.user = UserConfig.getUserProfile().user;
            Model<ChatMessageBean> model = new Model<>(bean);
            model.setTemplateType(TemplateType.CHAT_SEND_LINK.getValue());
            model.putExtra(10, event.uuid);
            List<Model<ChatMessageBean>> newMessages = new ArrayList<>();
            newMessages.add(model);
            adapter.appendData(newMessages);
            scrollToBottom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayVoiceEvent event) {
        // A tap always stops the current voice first. Tapping the row that is already playing just
        // leaves it stopped. Tapping any other row makes it current and plays it.
        if (TextUtils.equals(event.message.getSessionId(), userBean.imId)) {
            stopCurrentVoice();
            for (int i = 0; i < adapter.getDataCount(); i++) {
                Model<ChatMessageBean> dataItem = adapter.getDataItem(i);
                if (TextUtils.equals(dataItem.getContent().message.getUuid(), event.message.getUuid())) {
                    if (currentVoiceIndex == i) {
                        currentVoiceIndex = -1;
                        break;
                    } else {
                        currentVoiceIndex = i;
                        playModelVoice(dataItem);
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final RevokeMessageEvent event) {
        if (TextUtils.equals(event.message.getSessionId(), userBean.imId)) {
            final IMMessage item = event.message;
            // The revoke is asked of the server first. The row is removed and the tip saved only
            // on success.
            NIMClient.getService(MsgService.class).revokeMessage(item).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    deleteItem(item);
                    onRevokeMessage(item);
                }

                @Override
                public void onFailed(int i) {
                    // Error code 508 gets its own message. Any other code is put into the generic
                    // failure text.
                    if (i == 508) {
                        toast(R.string.revoke_failed, true);
                    } else {
                        toast(getString(R.string.revoke_failed_unknown, i), true);
                    }
                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TapChatItemEvent event) {
        KeyboardUtil.hideKeyboard(chatInput);
    }

    private AudioPlayer currentAudioPlayer;
    /**
     * When playback completes, the player moves on to the next unread incoming voice. An
     * interruption or error only stops playback.
     */
    private OnPlayListener onPlayListener = new OnPlayListener() {
        @Override
        public void onPrepared() {

        }

        @Override
        public void onCompletion() {
            trySeekToNext();
        }

        @Override
        public void onInterrupt() {
            stopCurrentVoice();
        }

        @Override
        public void onError(String s) {
            stopCurrentVoice();
        }

        @Override
        public void onPlaying(long l) {

        }
    };

    /**
     * This stops the player and clears extra 9 on the current row, but leaves currentVoiceIndex as
     * it was. Each caller decides whether that row stays current or moves on.
     */
    private void stopCurrentVoice() {
        if (currentAudioPlayer != null) {
            currentAudioPlayer.stop();
            currentAudioPlayer = null;
        }
        if (currentVoiceIndex >= 0 && currentVoiceIndex < adapter.getDataCount()) {
            adapter.getDataItem(currentVoiceIndex).putExtra(9, false);
            adapter.notifyItemChanged(currentVoiceIndex);
        }
    }

    /**
     * The caller must set currentVoiceIndex to this model's row first, because the redraw uses
     * that index. The message is marked read locally and in the SDK store before playback, so
     * trySeekToNext will skip it afterwards.
     */
    private void playModelVoice(Model<ChatMessageBean> model) {
        model.getContent().message.setStatus(MsgStatusEnum.read);
        model.putExtra(9, true);
        adapter.notifyItemChanged(currentVoiceIndex);
        NIMClient.getService(MsgService.class).updateIMMessageStatus(model.getContent().message);
        // The attachment is cast to AudioAttachment, so only audio rows may be passed in. Playback
        // uses the music stream and the attachment's local path.
        AudioAttachment audioAttachment = (AudioAttachment) model.getContent().message.getAttachment();
        currentAudioPlayer = new AudioPlayer(getContext());
        currentAudioPlayer.setDataSource(audioAttachment.getPath());
        currentAudioPlayer.setOnPlayListener(onPlayListener);
        currentAudioPlayer.start(AudioManager.STREAM_MUSIC);
    }

    private void trySeekToNext() {
        stopCurrentVoice();

        // The search starts at the row that just finished, which is now marked read. It plays the
        // next unread incoming voice whose attachment has finished downloading; with none, no row
        // is current, so a tap on the finished row plays it again.
        int finishedIndex = currentVoiceIndex;
        currentVoiceIndex = -1;
        for (int i = finishedIndex; i < adapter.getDataCount(); i++) {
            Model<ChatMessageBean> dataItem = adapter.getDataItem(i);
            IMMessage message = dataItem.getContent().message;
            if (message.getDirect() == MsgDirectionEnum.In
                    && message.getStatus() != MsgStatusEnum.read
                    && message.getMsgType() == MsgTypeEnum.audio
                    && message.getAttachStatus() == AttachStatusEnum.transferred) {
                currentVoiceIndex = i;
                playModelVoice(dataItem);
                break;
            }
        }
    }

    /**
     * Emoji are split into pages of 23, and each page ends with the last display entry, which acts
     * as delete. The last page is padded with empty strings up to 23 cells. For example, 50
     * display entries leave 49 emoji, which gives pages of 23, 23 and 3 plus 20 blanks, each page
     * with 24 cells in all.
     */
    private List<List<String>> buildEmojiPages() {
        List<List<String>> result = new ArrayList<>();
        List<String> current = null;

        int deleteIndex = EmojiManager.getDisplayCount() - 1;
        for (int i = 0; i < deleteIndex; i++) {
            if (current == null) {
                current = new ArrayList<>();
            }
            current.add(EmojiManager.getDisplayText(i));
            if (current.size() >= 23) {
                current.add(EmojiManager.getDisplayText(deleteIndex));
                result.add(current);
                current = null;
            }
        }
        if (current != null) {
            int size = current.size();
            for (int i = size; i < 23; i++) {
                current.add("");
            }
            current.add(EmojiManager.getDisplayText(deleteIndex));
            result.add(current);
        }
        return result;
    }

    private void startRecordAnim() {
        voiceTipPanel.setVisibility(View.VISIBLE);
        // The animation runs on voiceTipPanel's queue, the same view that voiceTipRunnable reposts
        // itself to.
        voiceTipPanel.post(voiceTipRunnable);
    }

    private void endRecordAnim() {
        voiceTipPanel.setVisibility(View.INVISIBLE);
        sendVoiceOut.setVisibility(View.INVISIBLE);
        sendVoiceOutTap.setVisibility(View.INVISIBLE);
    }

    // 录音相关
    private void initAudioRecord() {
        // The recorder is created once and then reused for every recording. It records AAC with
        // the limit of 120 passed at construction, and all results go through recordCallback.
        if (audioMessageHelper == null) {
            audioMessageHelper = new AudioRecorder(getContext(), RecordType.AAC, 120, recordCallback);
        }
    }

    private void onStartAudioRecord() {
        // The screen is kept on while recording. cancelled is reset for each new recording, so a
        // cancel state from the last gesture does not carry over.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioMessageHelper.startRecord();
        cancelled = false;
    }

    private void onEndAudioRecord(boolean cancel) {
        started = false;
        // The mask with a value of 0 clears FLAG_KEEP_SCREEN_ON. started is cleared first, so the
        // tip runnable stops on its next tick.
        getActivity().getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioMessageHelper.completeRecord(cancel);
        endRecordAnim();
    }

    private void cancelAudioRecord(boolean cancel) {
        // The tip is redrawn only after recording has started and only when the cancel state
        // flips. Most MOVE events therefore change nothing.
        if (!started) {
            return;
        }
        if (cancelled == cancel) {
            return;
        }
        cancelled = cancel;
        updateTimerTip(cancelled);
    }

    private void updateTimerTip(boolean isCancelled) {
        // The elapsed time is shown in whole seconds, for example 3500 ms shows as 3. The format
        // strings are parsed as HTML by Html.fromHtml.
        final long elapsed = (System.currentTimeMillis() - startRecordTime) / 1000;
        if (isCancelled) {
            voiceTip.setText(Html.fromHtml(getString(R.string.voice_tip_cancel_format, elapsed)));
        } else {
            voiceTip.setText(Html.fromHtml(getString(R.string.voice_tip_normal_format, elapsed)));
        }
    }

    /**
     * A touch counts as cancelled once it leaves the panel's horizontal bounds or rises more than
     * 40 px above its top. For a panel at x 100, y 900 that is 200 wide, it is cancelled when rawX
     * < 100, rawX > 300 or rawY < 860. Sliding below the panel does not cancel.
     */
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        return (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < location[1] - 40);
    }

    private File capturedFile;

    /**
     * The file is named by the current milliseconds, with no extension, inside the upload folder.
     * The folder is passed to FileUtil.deletePath and recreated before each capture.
     */
    private File buildSavedFile() {
        File sdcard = Environment.getExternalStorageDirectory();
        File appDir = new File(sdcard, "Roxm");
        File photoDir = new File(appDir, "upload");
        File saveFile = new File(photoDir, "" + System.currentTimeMillis());
        FileUtil.deletePath(saveFile.getParent());
        saveFile.getParentFile().mkdirs();
        return saveFile;
    }

    private void clickButtonInMore() {
        // Button actions collapse the panels and deselect More. The activity result then arrives
        // with the bar closed.
        resetExpandStatus();
        moreButton.setSelected(false);
    }

    /**
     * The request codes must stay distinct, because onActivityResult picks the branch by code
     * alone.
     */
    public static final int REQUEST_DATE = 0x01;
    public static final int REQUEST_LOCATION = 0x02;
    public static final int REQUEST_ALBUM_PHOTO = 0x03;
    public static final int REQUEST_ALBUM_VIDEO = 0x04;
    public static final int REQUEST_CAMERA_PHOTO = 0x05;
    public static final int REQUEST_CAMERA_VIDEO = 0x06;
    public static final int REQUEST_SMALL_GIFT = 0x07;
    public static final int REQUEST_TRANSFER = 0x08;

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        // The same method registers or removes all five observers, so they are always registered
        // and unregistered as a set.
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeAttachmentProgress(attachmentProgressObserver, register);
        service.observeRevokeMessage(revokeMessageObserver, register);
    }

    /**
     * Time flags are computed before the append, so the new row is compared with the last flagged
     * time. The list then scrolls to the bottom whatever its position was.
     */
    private void addMessageToBottom(Model<ChatMessageBean> model) {
        List<Model<ChatMessageBean>> newMessages = new ArrayList<>();
        newMessages.add(model);
        updateShowTimeForNew(newMessages);
        adapter.appendData(newMessages);
        scrollToBottom();
    }

    private void sendOrderMessage(RoxmOrderAttachment orderAttachment) {
        // Two messages are built. The wrapper with type 2000 carries the order as JSON and is what
        // is sent. The shadow holds the original attachment and is only displayed. Extra 10 keeps
        // the sent uuid so status callbacks reach the shadow row.
        RoxmWrapperAttachment attachment = new RoxmWrapperAttachment();
        attachment.type = 2000;
        attachment.data = orderAttachment.toJson(false);
        final IMMessage imMessage = MessageBuilder.createCustomMessage(userBean.imId, SessionTypeEnum.P2P, attachment);
        IMMessage shadowMessage = MessageBuilder.createCustomMessage(userBean.imId, SessionTypeEnum.P2P, orderAttachment);

        ChatMessageBean bean = new ChatMessageBean();
        bean.message = shadowMessage;
        bean.user = UserConfig.getUserProfile().user;
        Model<ChatMessageBean> model = new Model<>(bean);
        model.setTemplateType(TemplateType.CHAT_SEND_INVITE.getValue());
        model.putExtra(10, imMessage.getUuid());
        addMessageToBottom(model);
        // The send is posted to run after the row has been added, so the row exists before any
        // status callback for its uuid arrives.
        chatInput.post(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).sendMessage(imMessage, false)
                        .setCallback(new RequestCallbackWrapper<Void>() {
                            @Override
                            public void onResult(int i, Void aVoid, Throwable throwable) {
                            }
                        });
            }
        });
    }

    private void sendTransferMessage(long orderId, long coin) {
        // The sender's fields come from the logged-in profile and the receiver's fields from
        // userBean. The time is taken when sending.
        RoxmTransferAttachment orderAttachment = new RoxmTransferAttachment();
        orderAttachment.coinCount = coin;
        orderAttachment.fromNick = UserConfig.getUserProfile().user.nickname;
        orderAttachment.fromUid = UserConfig.getUserProfile().user.uid;
        orderAttachment.toNick = userBean.nickname;
        orderAttachment.toUid = userBean.uid;
        orderAttachment.orderId = orderId;
        orderAttachment.time = System.currentTimeMillis();

        RoxmWrapperAttachment attachment = new RoxmWrapperAttachment();
        // This works like sendOrderMessage but uses type 3000: the JSON wrapper is sent and the
        // shadow with the original attachment is shown.
        attachment.type = 3000;
        attachment.data = orderAttachment.toJson(false);
        final IMMessage imMessage = MessageBuilder.createCustomMessage(userBean.imId, SessionTypeEnum.P2P, attachment);
        IMMessage shadowMessage = MessageBuilder.createCustomMessage(userBean.imId, SessionTypeEnum.P2P, orderAttachment);

        ChatMessageBean bean = new ChatMessageBean();
        bean.message = shadowMessage;
        bean.user = UserConfig.getUserProfile().user;
        Model<ChatMessageBean> model = new Model<>(bean);
        model.setTemplateType(TemplateType.CHAT_SEND_TRANSFER.getValue());
        model.putExtra(10, imMessage.getUuid());
        addMessageToBottom(model);
        chatInput.post(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).sendMessage(imMessage, false)
                        .setCallback(new RequestCallbackWrapper<Void>() {
                            @Override
                            public void onResult(int i, Void aVoid, Throwable throwable) {
                            }
                        });
            }
        });
    }

    private void sendVoiceMessage(File file, long duration) {
        // The same IMMessage object is sent and displayed, so later status and progress callbacks
        // match the row by its own uuid.
        IMMessage voiceMessage = MessageBuilder.createAudioMessage(userBean.imId, SessionTypeEnum.P2P, file, duration);
        NIMClient.getService(MsgService.class).sendMessage(voiceMessage, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {

            }
        });

        ChatMessageBean bean = new ChatMessageBean();
        bean.message = voiceMessage;
        bean.user = UserConfig.getUserProfile().user;
        Model<ChatMessageBean> model = new Model<>(bean);
        model.setTemplateType(TemplateType.CHAT_SEND_VOICE.getValue());
        addMessageToBottom(model);
    }

    private void sendVideoMessage(File file, boolean fromCamera) {
        try {
            // MediaPlayer is used only to read duration and size. If create returns null, zeros
            // are sent instead. Any exception, such as a missing file when the FileInputStream is
            // opened for the MD5, skips sending and shows the upload failure toast.
            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), Uri.fromFile(file));
            IMMessage videoMessage = MessageBuilder.createVideoMessage(userBean.imId, SessionTypeEnum.P2P, file,
                    mediaPlayer != null ? mediaPlayer.getDuration() : 0,
                    mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0,
                    mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0,
                    MD5Utils.md5Digest(new FileInputStream(file)));
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (fromCamera) {
                Map<String, Object> map = new HashMap<>();
                map.put("source", "camera");
                videoMessage.setRemoteExtension(map);
            }
            NIMClient.getService(MsgService.class).sendMessage(videoMessage, false).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int i, Void aVoid, Throwable throwable) {

                }
            });

            ChatMessageBean bean = new ChatMessageBean();
            bean.message = videoMessage;
            bean.user = UserConfig.getUserProfile().user;
            Model<ChatMessageBean> model = new Model<>(bean);
            model.setTemplateType(TemplateType.CHAT_SEND_VIDEO.getValue());
            addMessageToBottom(model);
        } catch (Exception e) {
            e.printStackTrace();
            toast(R.string.toast_upload_failed, true);
        }
    }

    /**
     * Images share the CHAT_SEND_VIDEO template with videos, the same choice buildModels makes for
     * image and video history.
     */
    private void sendImageMessage(File file, boolean fromCamera) {
        IMMessage imMessage = MessageBuilder.createImageMessage(userBean.imId, SessionTypeEnum.P2P, file);
        if (fromCamera) {
            Map<String, Object> map = new HashMap<>();
            map.put("source", "camera");
            imMessage.setRemoteExtension(map);
        }
        NIMClient.getService(MsgService.class).sendMessage(imMessage, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {

            }
        });

        ChatMessageBean bean = new ChatMessageBean();
        bean.message = imMessage;
        bean.user = UserConfig.getUserProfile().user;
        Model<ChatMessageBean> model = new Model<>(bean);
        model.setTemplateType(TemplateType.CHAT_SEND_VIDEO.getValue());
        addMessageToBottom(model);
    }

    private void sendLocationMessage(PoiItem item, String thumb) {
        // The SDK location message carries the latitude, longitude and snippet. The title,
        // thumbnail and address travel in the remote extension for display.
        IMMessage message = MessageBuilder.createLocationMessage(userBean.imId, SessionTypeEnum.P2P,
                item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), item.getSnippet());
        Map<String, Object> map = new HashMap<>();
        map.put("name", item.getTitle());
        map.put("image", thumb);
        map.put("address", item.getSnippet());
        message.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {

            }
        });

        ChatMessageBean bean = new ChatMessageBean();
        bean.message = message;
        bean.user = UserConfig.getUserProfile().user;
        Model<ChatMessageBean> model = new Model<>(bean);
        model.setTemplateType(TemplateType.CHAT_SEND_PLACE.getValue());
        addMessageToBottom(model);
    }

    private void sendTextMessage() {
        sendTextMessage(chatInput.getText().toString());
    }

    /**
     * Gift text and the prefilled "extra_message" also go through this overload, not only typed
     * input.
     */
    private void sendTextMessage(String message) {
        IMMessage imMessage = MessageBuilder.createTextMessage(userBean.imId, SessionTypeEnum.P2P, message);
        NIMClient.getService(MsgService.class).sendMessage(imMessage, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {

            }
        });

        ChatMessageBean bean = new ChatMessageBean();
        bean.message = imMessage;
        bean.user = UserConfig.getUserProfile().user;
        Model<ChatMessageBean> model = new Model<>(bean);
        model.setTemplateType(TemplateType.CHAT_SEND_TEXT.getValue());
        addMessageToBottom(model);
    }

    /**
     * Receipts are sent only for incoming messages that are neither tip nor notification messages.
     * A null message fails the check.
     */
    private boolean sendReceiptCheck(final IMMessage message) {
        return message != null && message.getDirect() == MsgDirectionEnum.In &&
                (message.getMsgType() != MsgTypeEnum.tip && message.getMsgType() != MsgTypeEnum.notification);
    }

    /**
     * Only voice and emoji are deselected here. The More toggle is deselected by its own branches
     * and by clickButtonInMore.
     */
    private void resetBarStatus() {
        voiceButton.setSelected(false);
        emojiButton.setSelected(false);
    }

    /**
     * Every panel is set to GONE, not INVISIBLE, so the list gets back the space the panels used.
     */
    private void resetExpandStatus() {
        extendPanel.setVisibility(View.GONE);
        voicePanel.setVisibility(View.GONE);
        buttonPanel.setVisibility(View.GONE);
        emojiPanel.setVisibility(View.GONE);
    }

    private void loadUserBean(final Runnable onSuccess) {
        // The partner's full profile is fetched by imId. Results that arrive after the fragment is
        // detached are ignored. On code 0 with a user, that user replaces userBean and onSuccess
        // runs. Any other response toasts the server message.
        new RequestBuilder<ContentModel<UserProfileBean>>()
                .method(Request.Method.POST)
                .url("https://api.chatapp.example/roxm/user/get/other")
                .type(new TypeToken<ContentModel<UserProfileBean>>() {
                }.getType())
                .param("otherUserId", userBean.imId)
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override
                    public void onResponse(ContentModel<UserProfileBean> model) {
                        if (!isAdded()) return;
                        if (model.getCode() == 0 && model.getData() != null && model.getData().user != null) {
                            userBean = model.getData().user;
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                        } else {
                            toast(model.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    private void tryGotoDetailPerson() {
        // A uid of 0 means the profile has not been fetched yet, so it is loaded before
        // navigating. The callback drops any Throwable.
        if (userBean.uid != 0) {
            gotoDetailPerson();
        } else {
            loadUserBean(new Runnable() {
                @Override
                public void run() {
                    try {
                        gotoDetailPerson();
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
    }

    private void gotoDetailPerson() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user", userBean);
        Nav.to(getContext(), "rumo://detail/person", bundle);
    }

    @Override
    protected void startLoad() {
        // The profile fetch and the history query run at the same time. When the profile arrives,
        // the title and the invite button are refreshed on the page the pager has already built,
        // and the button dots are rebuilt.
        loadUserBean(new Runnable() {
            @Override
            public void run() {
                try {
                    bindUserBean();
                    buttonViewPager.getAdapter().notifyDataSetChanged();
                    // The pager keeps a page it has already made, so its invite button is updated
                    // here.
                    View inviteButton = buttonViewPager.findViewById(R.id.invite_button);
                    if (inviteButton != null) {
                        inviteButton.setVisibility(userBean.isAllowInvited == 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                    buttonDotContainer.removeAllViews();
                    if (buttonViewPager.getAdapter().getCount() >= 2) {
                        for (int i = 0; i < buttonViewPager.getAdapter().getCount(); i++) {
                            buttonDotContainer.addView(ViewUtil.inflate(buttonDotContainer, R.layout.dot_emoji));
                        }
                        showButtonDotSelected(0);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
        // An empty message stamped with the current time anchors the query, so the 20 newest
        // messages of the session come back.
        IMMessage anchor = MessageBuilder.createEmptyMessage(userBean.imId, SessionTypeEnum.P2P, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        if (code == 200 && messages != null) {
                            buildInitMessages(messages);
                            // A receipt is sent for the last message of the batch as well as
                            // through the observer path.
                            if (messages.size() > 0) {
                                NIMClient.getService(MsgService.class).sendMessageReceipt(userBean.imId, messages.get(messages.size() - 1));
                            }
                            // The prefilled text is sent once, after the history is shown, so it
                            // lands below the loaded messages. It is cleared so a later reload
                            // does not send it again.
                            if (!TextUtils.isEmpty(message)) {
                                sendTextMessage(message);
                                message = null;
                            }
                        }
                    }
                });
    }

    private void loadOldMessage() {
        // The top row's message is the anchor for the next 20 older messages. An empty list has no
        // anchor, so loading just stops.
        if (adapter.getDataCount() > 0) {
            IMMessage message = adapter.getDataItem(0).getContent().message;
            NIMClient.getService(MsgService.class).queryMessageListEx(message, QueryDirectionEnum.QUERY_OLD, 20, true)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                            if (code == 200 && messages != null) {
                                if (messages.size() > 0) {
                                    List<Model<ChatMessageBean>> oldMessages = buildModels(messages);
                                    updateShowTimeForOld(oldMessages);
                                    // The rows are inserted at index 0, which shifts every
                                    // existing index. Indexes found earlier, such as
                                    // currentVoiceIndex, must be moved by the batch size.
                                    adapter.insertData(0, oldMessages);
                                    // The playing voice row moved down by the rows put above it.
                                    if (currentVoiceIndex >= 0) {
                                        currentVoiceIndex += oldMessages.size();
                                    }
                                } else {
                                    // An empty batch or a failure marks the top row with extra 7
                                    // and turns off further loads for the rest of this fragment's
                                    // life.
                                    adapter.getDataItem(0).putExtra(7, true);
                                    hasOlderMsg = false;
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                hasOlderMsg = false;
                                adapter.getDataItem(0).putExtra(7, true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        } else {
            hasOlderMsg = false;
        }
    }

    private void onEmojiClicked(String emojiText) {
        // The last display entry is the delete cell. Tapping it sends a DEL key event, so
        // chatInput removes text as a hardware backspace would.
        if (TextUtils.equals(emojiText, EmojiManager.getDisplayText(EmojiManager.getDisplayCount() - 1))) {
            chatInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = chatInput.getSelectionStart();
            int end = chatInput.getSelectionEnd();
            // A negative selection start, meaning no selection, is clamped to 0 before the emoji
            // text replaces the selected range.
            start = start < 0 ? 0 : start;
            end = start < 0 ? 0 : end;
            chatInput.getText().replace(start, end, emojiText);
        }
    }

    private void bindUserBean() {
        // A null userBean leaves the title unchanged. Both onViewCreated and the profile load call
        // this.
        if (userBean != null) {
            title.setText(userBean.nickname);
        }
    }

    public boolean isSessionMessage(IMMessage message) {
        return message.getSessionType() == SessionTypeEnum.P2P
                && message.getSessionId() != null
                && message.getSessionId().equals(userBean.imId);
    }

    private void onIncomingMessage(List<IMMessage> messages) {
        // The bottom check is made before the append. Afterwards the list would always look like
        // it is not at the bottom.
        boolean lastVisible = isLastMessageVisible();

        // Only this partner's P2P messages are kept. An empty filtered batch still goes through
        // and appends nothing.
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage message : messages) {
            if (isSessionMessage(message)) {
                list.add(message);
            }
        }
        List<Model<ChatMessageBean>> newMessages = buildModels(list);
        updateShowTimeForNew(newMessages);
        adapter.appendData(newMessages);
        if (lastVisible) {
            scrollToBottom();
        }
    }

    private boolean isLastMessageVisible() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // getItemCount may count more than the data rows, and the last completely visible position
        // is compared with it. With no rows both sides are -1, so an empty list counts as at the
        // bottom.
        return ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    private void buildInitMessages(List<IMMessage> messages) {
        List<Model<ChatMessageBean>> newMessages = buildModels(messages);
        updateShowTimeForNew(newMessages);
        // setData replaces the whole list, so this is used only for the first load.
        adapter.setData(newMessages);
        scrollToBottom();
    }

    private void updateShowTimeForOld(final List<Model<ChatMessageBean>> oldMessages) {
        // The scan runs from the newest row of the older batch to its oldest. A row is flagged
        // when it is at least 5 minutes (300000 ms) earlier than the last flagged boundary. For
        // example, with the boundary at minute 60, rows at 58, 54 and 49 give a flag at 54, and
        // the boundary moves there, so 49 is also flagged.
        for (int i = oldMessages.size() - 1; i >= 0; i--) {
            Model<ChatMessageBean> item = oldMessages.get(i);
            if (item.getContent().message.getTime() <= lastTimeForUp - 5 * 60 * 1000) {
                item.putExtra(7, true);
                lastTimeForUp = item.getContent().message.getTime();
            }
        }
    }

    private void updateShowTimeForNew(final List<Model<ChatMessageBean>> newMessages) {
        // A row is flagged when it is at least 5 minutes after the last flagged row. Because
        // lastTimeForDown starts at 0, the first row is always flagged, and that also sets
        // lastTimeForUp. For example, rows at minutes 0, 3 and 6 flag 0 and 6.
        for (int i = 0; i < newMessages.size(); i++) {
            Model<ChatMessageBean> item = newMessages.get(i);
            if (item.getContent().message.getTime() >= lastTimeForDown + 5 * 60 * 1000) {
                item.putExtra(7, true);
                if (lastTimeForDown == 0) {
                    lastTimeForUp = item.getContent().message.getTime();
                }
                lastTimeForDown = item.getContent().message.getTime();
            }
        }
    }

    private void scrollToBottom() {
        if (recyclerView != null) {
            // The scroll waits 200 ms so newly appended rows are laid out first. The delayed step
            // drops any Throwable.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        recyclerView.scrollToPosition(adapter.getDataCount() - 1);
                    } catch (Throwable ignored) {
                    }
                }
            }, 200);
        }
    }

    /**
     * The sender decides the side: messages from the partner's account use RECEIVE templates with
     * userBean, and all others use SEND templates with the logged-in user. Custom messages with
     * any other attachment class are skipped entirely. Message types not listed are still added,
     * without a template set here.
     */
    private List<Model<ChatMessageBean>> buildModels(List<IMMessage> messages) {
        List<Model<ChatMessageBean>> newMessages = new ArrayList<>();
        for (IMMessage message : messages) {
            ChatMessageBean bean = new ChatMessageBean();
            bean.message = message;
            Model<ChatMessageBean> model = new Model<>(bean);
            if (TextUtils.equals(message.getFromAccount(), userBean.imId)) {
                bean.user = userBean;
                if (message.getMsgType() == MsgTypeEnum.text) {
                    model.setTemplateType(TemplateType.CHAT_RECEIVE_TEXT.getValue());
                } else if (message.getMsgType() == MsgTypeEnum.audio) {
                    model.setTemplateType(TemplateType.CHAT_RECEIVE_VOICE.getValue());
                } else if (message.getMsgType() == MsgTypeEnum.image || message.getMsgType() == MsgTypeEnum.video) {
                    model.setTemplateType(TemplateType.CHAT_RECEIVE_VIDEO.getValue());
                } else if (message.getMsgType() == MsgTypeEnum.location) {
                    model.setTemplateType(TemplateType.CHAT_RECEIVE_PLACE.getValue());
                } else if (message.getMsgType() == MsgTypeEnum.custom) {
                    MsgAttachment attachment = message.getAttachment();
                    if (attachment instanceof RoxmOrderAttachment) {
                        model.setTemplateType(TemplateType.CHAT_RECEIVE_INVITE.getValue());
                    } else if (attachment instanceof RoxmOrderStatusAttachment) {
                        model.setTemplateType(TemplateType.CHAT_RECEIVE_LINK.getValue());
                    } else if (attachment instanceof RoxmTransferAttachment) {
                        model.setTemplateType(TemplateType.CHAT_RECEIVE_TRANSFER.getValue());
                    } else {
                        continue;
                    }
                } else if (message.getMsgType() == MsgTypeEnum.tip) {
                    model.setTemplateType(TemplateType.CHAT_TIP.getValue());
                }
            } else {
                bean.user = UserConfig.getUserProfile().user;
                if (message.getMsgType() == MsgTypeEnum.text) {
                    model.setTemplateType(TemplateType.CHAT_SEND_TEXT.getValue());
                } else if (message.getMsgType() == MsgTypeEnum.audio) {
                    model.setTemplateType(TemplateType.CHAT_SEND_VOICE.getValue());
                } else if (message.getMsgType() == MsgTypeEnum.image || message.getMsgType() == MsgTypeEnum.video) {
                    model.setTemplateType(TemplateType.CHAT_SEND_VIDEO.getValue());
                } else if (message.getMsgType() == MsgTypeEnum.location) {
                    model.setTemplateType(TemplateType.CHAT_SEND_PLACE.getValue());
                } else if (message.getMsgType() == MsgTypeEnum.custom) {
                    MsgAttachment attachment = message.getAttachment();
                    if (attachment instanceof RoxmOrderAttachment) {
                        model.setTemplateType(TemplateType.CHAT_SEND_INVITE.getValue());
                    } else if (attachment instanceof RoxmOrderStatusAttachment) {
                        model.setTemplateType(TemplateType.CHAT_SEND_LINK.getValue());
                    } else if (attachment instanceof RoxmTransferAttachment) {
                        model.setTemplateType(TemplateType.CHAT_SEND_TRANSFER.getValue());
                    } else {
                        continue;
                    }
                } else if (message.getMsgType() == MsgTypeEnum.tip) {
                    model.setTemplateType(TemplateType.CHAT_TIP.getValue());
                }
            }
            newMessages.add(model);
        }
        return newMessages;
    }

    private class EmojiPagerAdapter extends PagerAdapter {

        /**
         * Each page's GridView is cached by position. destroyItem only detaches the grid, so
         * revisiting a page reuses it instead of inflating it again.
         */
        private List<List<String>> emojiPages = new ArrayList<>();
        private Map<Integer, GridView> gridMap = new HashMap<>();

        public EmojiPagerAdapter(List<List<String>> pages) {
            if (pages != null) {
                emojiPages.addAll(pages);
            }
        }

        @Override
        public int getCount() {
            return emojiPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView;
            if (gridMap.containsKey(position)) {
                gridView = gridMap.get(position);
            } else {
                gridView = (GridView) ViewUtil.inflate(container, R.layout.grid_emoji);
                gridView.setAdapter(new EmojiGridViewAdapter(emojiPages.get(position)));
                gridMap.put(position, gridView);
            }
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (gridMap.containsKey(position)) {
                container.removeView(gridMap.get(position));
            }
        }
    }

    private void showDotSelected(int index) {
        // This does nothing when there are fewer dots than the index, as when only one page exists
        // and no dots were added. Otherwise exactly one dot is selected.
        if (emojiDotContainer.getChildCount() > index) {
            for (int i = 0; i < emojiDotContainer.getChildCount(); i++) {
                emojiDotContainer.getChildAt(i).findViewById(R.id.dot).setSelected(i == index);
            }
        }
    }

    private void showButtonDotSelected(int index) {
        if (buttonDotContainer.getChildCount() > index) {
            for (int i = 0; i < buttonDotContainer.getChildCount(); i++) {
                buttonDotContainer.getChildAt(i).findViewById(R.id.dot).setSelected(i == index);
            }
        }
    }

    private class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            showDotSelected(position);
        }
    }

    private class ButtonPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            showButtonDotSelected(position);
        }
    }

    private class ButtonPagerAdapter extends PagerAdapter {

        /**
         * Built pages are cached by position. getCount reports one page, so the pager builds only
         * position 0. The invite button on that page shows only when isAllowInvited is 1.
         */
        private Map<Integer, ViewGroup> pageMap = new HashMap<>();

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup page = null;
            if (pageMap.containsKey(position)) {
                page = pageMap.get(position);
            } else if (position == 0) {
                page = (ViewGroup) ViewUtil.inflate(container, R.layout.page_button_1);
                page.findViewById(R.id.album_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAlbum();
                    }
                });
                page.findViewById(R.id.camera_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCamera();
                    }
                });
                page.findViewById(R.id.position_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickPosition();
                    }
                });
                page.findViewById(R.id.gift_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickGift();
                    }
                });
                page.findViewById(R.id.transfer_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickTransfer();
                    }
                });
                page.findViewById(R.id.invite_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickInvite();
                    }
                });
                // Visibility is set from the userBean known when the page is built. startLoad
                // updates it again on the cached page once the profile arrives.
                page.findViewById(R.id.invite_button).setVisibility(userBean.isAllowInvited == 1 ? View.VISIBLE : View.INVISIBLE);
            } else if (position == 1) {
                page = (ViewGroup) ViewUtil.inflate(container, R.layout.page_button_2);
                page.findViewById(R.id.invite_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickInvite();
                    }
                });
            }
            if (page != null) {
                container.addView(page);
            }
            return page;
        }
    }

    private class EmojiGridViewAdapter extends BaseAdapter {

        /**
         * The emoji strings are copied into a list owned by this adapter, so later changes to the
         * caller's page list do not reach it.
         */
        private List<String> emojiBeans = new ArrayList<>();

        public EmojiGridViewAdapter(List<String> emojiPage) {
            if (emojiPage != null) {
                emojiBeans.addAll(emojiPage);
            }
        }

        @Override
        public int getCount() {
            return emojiBeans.size();
        }

        @Override
        public String getItem(int i) {
            return emojiBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            EmojiTag tag;
            // A new cell gets an EmojiTag holding its ImageView. A recycled cell reuses its tag
            // instead of calling findViewById again.
            if (view == null) {
                view = ViewUtil.inflate(viewGroup, R.layout.grid_item_emoji);
                tag = new EmojiTag();
                tag.emojiIcon = (ImageView) view.findViewById(R.id.emoji_icon);
                view.setTag(tag);
            } else {
                tag = (EmojiTag) view.getTag();
            }
            final String emoji = getItem(i);
            tag.emojiIcon.setImageDrawable(EmojiManager.getDrawable(getContext(), emoji));
            // The click listener is set again on each bind, because a recycled cell may have shown
            // a different emoji before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmojiClicked(emoji);
                }
            });
            return view;
        }
    }

    /**
     * EmojiTag is the per-cell holder that the grid adapter stores with setTag.
     */
    private class EmojiTag {
        public ImageView emojiIcon;
    }
}
