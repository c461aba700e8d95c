/*
 * Transfer attachment holding sender and receiver ids and nicknames, a time, a coin count and an
 * order id. toJson ignores its flag and writes every field through Gson.
 */
package com.belmevan.android.message;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RoxmTransferAttachment implements MsgAttachment {
    public long toUid;
    public long fromUid;
    public long time;
    public String fromNick;
    public String toNick;
    public long coinCount;
    public long orderId;
    @Override
    public String toJson(boolean b) {
        return new Gson().toJson(this);
    }
}
