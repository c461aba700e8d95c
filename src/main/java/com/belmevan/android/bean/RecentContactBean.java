/*
 * Bundles an IM RecentContact, a NimUserInfo and a RoxmOrderAttachment into one object; each field
 * stays null until assigned.
 */
package com.belmevan.android.bean;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.belmevan.android.message.RoxmOrderAttachment;

import java.io.Serializable;

/**
 * 最近会话列表bean
 */
public class RecentContactBean implements Serializable {
    public RecentContact recentContact;
    public NimUserInfo userInfo;
    public RoxmOrderAttachment orderAttachment;
}
