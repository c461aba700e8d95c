/*
 * Builds the composite card presenters used to render each kind of list row. Every factory method
 * wraps the given container in a CardPresenter and chains add calls, each of which links a view id
 * to its own new presenter instance. The chat message factories all start from
 * createChatBasePresenter, so they share the avatar, status, time, progress, alert and container
 * bindings and then add the views for their own message type. The person, order and recent contact
 * cards also add a CommonActionPresenter with no view id. The nearby place and chat tip cards are
 * built without the shared chat bindings.
 */
package com.belmevan.android.factory;

import android.view.ViewGroup;

import com.belmevan.android.R;
import com.belmevan.android.presenter.ChatCommonPresenter;
import com.belmevan.android.presenter.ChatInvitePresenter;
import com.belmevan.android.presenter.ChatLinkPresenter;
import com.belmevan.android.presenter.ChatPlacePresenter;
import com.belmevan.android.presenter.ChatTextPresenter;
import com.belmevan.android.presenter.ChatTipPresenter;
import com.belmevan.android.presenter.ChatTransferPresenter;
import com.belmevan.android.presenter.ChatVideoPresenter;
import com.belmevan.android.presenter.ChatVoicePresenter;
import com.belmevan.android.presenter.CommonActionPresenter;
import com.belmevan.android.presenter.DetailsPresenter;
import com.belmevan.android.presenter.NearbyPlacePresenter;
import com.belmevan.android.presenter.OrderPresenter;
import com.belmevan.android.presenter.PersonPresenter;
import com.belmevan.android.presenter.RecentContactPresenter;
import com.belmevan.base.presenter.CardPresenter;

/**
 * PresenterFactory builds the card presenters for list items.
 */
public class PresenterFactory {

    /**
     * Binds each person field view (avatar, name, gender, age, career, property, location, rate
     * and diamond) to a separate PersonPresenter, then adds a CommonActionPresenter with no view
     * id.
     */
    public static CardPresenter createPersonPresenter(ViewGroup container) {
        return new CardPresenter(container)
                .add(R.id.avatar, new PersonPresenter())
                .add(R.id.name, new PersonPresenter())
                .add(R.id.gender_bg, new PersonPresenter())
                .add(R.id.gender, new PersonPresenter())
                .add(R.id.age, new PersonPresenter())
                .add(R.id.career, new PersonPresenter())
                .add(R.id.property, new PersonPresenter())
                .add(R.id.location, new PersonPresenter())
                .add(R.id.rate_area, new PersonPresenter())
                .add(R.id.rate, new PersonPresenter())
                .add(R.id.diamond, new PersonPresenter())
                .add(new CommonActionPresenter());
    }

    /**
     * Detail card with cover, title, time and price, each bound to its own DetailsPresenter and
     * with no common action presenter.
     */
    public static CardPresenter createDetailsPresenter(ViewGroup container) {
        return new CardPresenter(container)
                .add(R.id.cover, new DetailsPresenter())
                .add(R.id.title, new DetailsPresenter())
                .add(R.id.time, new DetailsPresenter())
                .add(R.id.price, new DetailsPresenter());
    }

    /**
     * Order row: six views each get their own OrderPresenter, and a CommonActionPresenter is added
     * last with no view id.
     */
    public static CardPresenter createOrderPresenter(ViewGroup container) {
        return new CardPresenter(container)
                .add(R.id.avatar, new OrderPresenter())
                .add(R.id.name, new OrderPresenter())
                .add(R.id.time, new OrderPresenter())
                .add(R.id.status, new OrderPresenter())
                .add(R.id.place, new OrderPresenter())
                .add(R.id.address, new OrderPresenter())
                .add(new CommonActionPresenter());
    }

    /**
     * Conversation list row covering avatar, unread count, name, time, read status, last message
     * and status, followed by a common action presenter.
     */
    public static CardPresenter createRecentContactPresenter(ViewGroup container) {
        return new CardPresenter(container)
                .add(R.id.avatar, new RecentContactPresenter())
                .add(R.id.unread_count, new RecentContactPresenter())
                .add(R.id.name, new RecentContactPresenter())
                .add(R.id.time, new RecentContactPresenter())
                .add(R.id.read_status, new RecentContactPresenter())
                .add(R.id.message, new RecentContactPresenter())
                .add(R.id.status, new RecentContactPresenter())
                .add(new CommonActionPresenter());
    }

    /**
     * Shared base for every chat bubble factory below; anything added here appears in all chat
     * message types that chain from it, but not in the tip card.
     */
    public static CardPresenter createChatBasePresenter(ViewGroup container) {
        return new CardPresenter(container)
                .add(R.id.avatar, new ChatCommonPresenter())
                .add(R.id.status, new ChatCommonPresenter())
                .add(R.id.time, new ChatCommonPresenter())
                .add(R.id.progress, new ChatCommonPresenter())
                .add(R.id.alert, new ChatCommonPresenter())
                .add(R.id.container, new ChatCommonPresenter());
    }

    /**
     * Invite message: the base chat bindings plus title, cover, address and content.
     */
    public static CardPresenter createChatInvitePresenter(ViewGroup container) {
        return createChatBasePresenter(container)
                .add(R.id.title, new ChatInvitePresenter())
                .add(R.id.cover, new ChatInvitePresenter())
                .add(R.id.address, new ChatInvitePresenter())
                .add(R.id.content, new ChatInvitePresenter());
    }

    /**
     * Transfer message: the base chat bindings plus title, transfer status and content.
     */
    public static CardPresenter createChatTransferPresenter(ViewGroup container) {
        return createChatBasePresenter(container)
                .add(R.id.title, new ChatTransferPresenter())
                .add(R.id.transfer_status, new ChatTransferPresenter())
                .add(R.id.content, new ChatTransferPresenter());
    }

    /**
     * Link message: the base chat bindings plus title, link and content.
     */
    public static CardPresenter createChatLinkPresenter(ViewGroup container) {
        return createChatBasePresenter(container)
                .add(R.id.title, new ChatLinkPresenter())
                .add(R.id.link, new ChatLinkPresenter())
                .add(R.id.content, new ChatLinkPresenter());
    }

    /**
     * Place message: the base chat bindings plus name, cover, address and place.
     */
    public static CardPresenter createChatPlacePresenter(ViewGroup container) {
        return createChatBasePresenter(container)
                .add(R.id.name, new ChatPlacePresenter())
                .add(R.id.cover, new ChatPlacePresenter())
                .add(R.id.address, new ChatPlacePresenter())
                .add(R.id.place, new ChatPlacePresenter());
    }

    /**
     * Text message: adds only the text view to the base chat bindings.
     */
    public static CardPresenter createChatTextPresenter(ViewGroup container) {
        return createChatBasePresenter(container)
                .add(R.id.text, new ChatTextPresenter());
    }

    /**
     * Video message: the base chat bindings plus cover, realtime, play button and percent views.
     */
    public static CardPresenter createChatVideoPresenter(ViewGroup container) {
        return createChatBasePresenter(container)
                .add(R.id.cover, new ChatVideoPresenter())
                .add(R.id.realtime, new ChatVideoPresenter())
                .add(R.id.play_button, new ChatVideoPresenter())
                .add(R.id.percent, new ChatVideoPresenter());
    }

    /**
     * Voice message: the base chat bindings plus duration, content, unread dot and animation
     * views.
     */
    public static CardPresenter createChatVoicePresenter(ViewGroup container) {
        return createChatBasePresenter(container)
                .add(R.id.duration, new ChatVoicePresenter())
                .add(R.id.content, new ChatVoicePresenter())
                .add(R.id.voice_dot, new ChatVoicePresenter())
                .add(R.id.animation, new ChatVoicePresenter());
    }

    /**
     * Place picker row with name, address, distance and a checked marker; it does not start from
     * the chat base.
     */
    public static CardPresenter createNearbyPlacePresenter(ViewGroup container) {
        return new CardPresenter(container)
                .add(R.id.name, new NearbyPlacePresenter())
                .add(R.id.address, new NearbyPlacePresenter())
                .add(R.id.distance, new NearbyPlacePresenter())
                .add(R.id.checked, new NearbyPlacePresenter());
    }

    /**
     * Tip row in a chat list with only one content view and none of the avatar, status or time
     * bindings.
     */
    public static CardPresenter createChatTipPresenter(ViewGroup container) {
        return new CardPresenter(container)
                .add(R.id.content, new ChatTipPresenter());
    }
}
