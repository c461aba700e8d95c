/*
 * Outer envelope of an attachment: a numeric type plus a data string holding the inner JSON, which
 * RoxmOrderAttachParser parses according to the type.
 */
package com.belmevan.android.message;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RoxmWrapperAttachment implements MsgAttachment {

    public String data;
    public int type;

    @Override
    public String toJson(boolean b) {
        return new Gson().toJson(this);
    }
}
