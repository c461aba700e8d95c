/*
 * Base for order attachments that adds a status field to each subclass.
 */
package com.belmevan.android.message;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class RoxmOrderBaseAttachment implements MsgAttachment {

    public int status;
}
