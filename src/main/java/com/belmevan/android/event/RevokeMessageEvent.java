/*
 * Serializable event that holds one IM message, which the constructor sets and callers read
 * directly.
 */
package com.belmevan.android.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class RevokeMessageEvent implements Serializable {
    public IMMessage message;
    public RevokeMessageEvent(IMMessage message) {
        this.message = message;
    }
}
