/*
 * Feeds a header/footer-aware list of Model<T> items to a RecyclerView. Each item's template type
 * is used directly as its view type. That type then selects both the row layout and the presenter
 * that binds it. Chat messages come in send/receive pairs that share one presenter factory method
 * but use different layouts.
 */
package com.belmevan.android.adapter;

import android.view.ViewGroup;

import com.belmevan.android.R;
import com.belmevan.android.factory.PresenterFactory;
import com.belmevan.android.model.TemplateType;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.CardPresenter;
import com.belmevan.base.util.ViewUtil;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;

import java.io.Serializable;

/**
 * 全局列表适配器
 */
public class GlobalListAdapter<T extends Serializable> extends HeaderFooterAdapter<Model<T>> {

    /**
     * The base adapter calls this for data rows only; header and footer rows are handled there.
     */
    @Override
    protected CardPresenter onCreateDataViewPresenter(ViewGroup parent, int viewType) {
        return createDataViewPresenter(parent, viewType);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // The model's template type integer is the view type, so it is the same value compared
        // against TemplateType values in createDataViewPresenter.
        return getDataItem(position).getTemplateType();
    }

    /**
     * Checks viewType against each TemplateType value in order and returns on the first match. The
     * view is inflated into parent before being wrapped, so each presenter receives a ready row
     * view of the layout named here.
     */
    private CardPresenter createDataViewPresenter(ViewGroup parent, int viewType) {
        if (viewType == TemplateType.PERSON.getValue()) {// 用户信息
            return PresenterFactory.createPersonPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_person));
        } else if (viewType == TemplateType.DETAILS.getValue()) {// 资金流水
            return PresenterFactory.createDetailsPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_cashflow));
        } else if (viewType == TemplateType.ORDER.getValue()) {// 邀请记录
            return PresenterFactory.createOrderPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_invite_log));
        } else if (viewType == TemplateType.RECENT_CONTACT.getValue()) {// 近期联系人
            return PresenterFactory.createRecentContactPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_recent_contact));
        } else if (viewType == TemplateType.CHAT_RECEIVE_INVITE.getValue()) {// 聊天 接收 邀请
            // Received and sent invites both use createChatInvitePresenter, so one binding logic
            // serves both sides with different layouts.
            return PresenterFactory.createChatInvitePresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_invite_receive));
        } else if (viewType == TemplateType.CHAT_RECEIVE_LINK.getValue()) {// 聊天 接收 链接
            return PresenterFactory.createChatLinkPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_link_receive));
        } else if (viewType == TemplateType.CHAT_RECEIVE_TRANSFER.getValue()) {// 聊天 接收 转账
            return PresenterFactory.createChatTransferPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_transfer_receive));
        } else if (viewType == TemplateType.CHAT_RECEIVE_PLACE.getValue()) {// 聊天 接收 位置
            return PresenterFactory.createChatPlacePresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_place_receive));
        } else if (viewType == TemplateType.CHAT_RECEIVE_TEXT.getValue()) {// 聊天 接收 文本
            // For text, CHAT_RECEIVE_TEXT and CHAT_SEND_TEXT both reach createChatTextPresenter;
            // only the inflated layout decides which side the bubble is drawn on.
            return PresenterFactory.createChatTextPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_text_receive));
        } else if (viewType == TemplateType.CHAT_RECEIVE_VIDEO.getValue()) {// 聊天 接收 视频
            return PresenterFactory.createChatVideoPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_video_receive));
        } else if (viewType == TemplateType.CHAT_RECEIVE_VOICE.getValue()) {// 聊天 接收 声音
            return PresenterFactory.createChatVoicePresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_voice_receive));
        } else if (viewType == TemplateType.CHAT_SEND_INVITE.getValue()) {// 聊天 发送 邀请
            // The send variants below mirror the receive ones above, one for one: invite, link,
            // transfer, place, text, video, voice.
            return PresenterFactory.createChatInvitePresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_invite_send));
        } else if (viewType == TemplateType.CHAT_SEND_LINK.getValue()) {// 聊天 发送 链接
            return PresenterFactory.createChatLinkPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_link_send));
        } else if (viewType == TemplateType.CHAT_SEND_TRANSFER.getValue()) {// 聊天 发送 转账
            return PresenterFactory.createChatTransferPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_transfer_send));
        } else if (viewType == TemplateType.CHAT_SEND_PLACE.getValue()) {// 聊天 发送 位置
            return PresenterFactory.createChatPlacePresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_place_send));
        } else if (viewType == TemplateType.CHAT_SEND_TEXT.getValue()) {// 聊天 发送 文本
            return PresenterFactory.createChatTextPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_text_send));
        } else if (viewType == TemplateType.CHAT_SEND_VIDEO.getValue()) {// 聊天 发送 视频
            return PresenterFactory.createChatVideoPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_video_send));
        } else if (viewType == TemplateType.CHAT_SEND_VOICE.getValue()) {// 聊天 发送 声音
            return PresenterFactory.createChatVoicePresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_voice_send));
        } else if (viewType == TemplateType.NEARBY_PLACE.getValue()) {// 周边 场馆
            // Nearby-place rows are not chat items and have their own layout and presenter.
            return PresenterFactory.createNearbyPlacePresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_nearby_place));
        } else if (viewType == TemplateType.CHAT_TIP.getValue()) {// 聊天提醒
            // Chat tips use a separate layout from sent and received messages.
            return PresenterFactory.createChatTipPresenter((ViewGroup) ViewUtil.inflate(parent, R.layout.list_item_chat_tip));
        }
        // Any template type not matched above produces a null presenter.
        return null;
    }
}
