/*
 * Parses an attachment JSON string in two steps. The outer JSON is read as a
 * RoxmWrapperAttachment, and its data string is parsed again into the class selected by its type.
 */
package com.belmevan.android.message;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class RoxmOrderAttachParser implements MsgAttachmentParser {
    @Override
    public MsgAttachment parse(String data) {
        Gson gson = new Gson();
        MsgAttachment attachment = null;
        try {
            RoxmWrapperAttachment wrapperAttachment = gson.fromJson(data, RoxmWrapperAttachment.class);
            // 2000 selects RoxmOrderAttachment, 2001 RoxmOrderStatusAttachment and 3000
            // RoxmTransferAttachment. Any other type, or any exception, returns null.
            if(wrapperAttachment.type == 2000) {
                attachment = gson.fromJson(wrapperAttachment.data, RoxmOrderAttachment.class);
            } else if(wrapperAttachment.type == 2001) {
                attachment = gson.fromJson(wrapperAttachment.data, RoxmOrderStatusAttachment.class);
            } else if(wrapperAttachment.type == 3000) {
                attachment = gson.fromJson(wrapperAttachment.data, RoxmTransferAttachment.class);
            }
        } catch(Exception e) {
            // 解析失败时返回 null
        }
        return attachment;
    }
}
