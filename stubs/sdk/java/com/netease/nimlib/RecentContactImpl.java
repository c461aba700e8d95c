// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): only what the app calls.
package com.netease.nimlib;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** One conversation: its newest message and how many received messages are unread. */
class RecentContactImpl implements RecentContact {
    String contactId;
    String fromAccount;
    String recentMessageId;
    MsgTypeEnum msgType;
    int unreadCount;
    String content;
    long time;
    MsgAttachment attachment;

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }
}
