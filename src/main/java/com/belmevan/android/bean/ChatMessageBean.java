/*
 * Pairs a UserBean with one NetEase IM message object.
 */
package com.belmevan.android.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * 类描述：发送私信所需参数
 */

public class ChatMessageBean implements Serializable {
    public UserBean user;
    public IMMessage message;
}
