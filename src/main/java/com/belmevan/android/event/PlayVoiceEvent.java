package com.belmevan.android.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * Posted when need to play voice message for a chat item.
 */
public class PlayVoiceEvent implements Serializable {
    public IMMessage message;
    /**
     * Keeps the given message reference as is; null is not rejected.
     */
    public PlayVoiceEvent(IMMessage message) {
        this.message = message;
    }
}
