/*
 * Order status attachment carrying both parties' ids, virtual phones and comment ids. toJson
 * ignores its flag and serializes every field with Gson, including the inherited status.
 */
package com.belmevan.android.message;

import com.google.gson.Gson;

public class RoxmOrderStatusAttachment extends RoxmOrderBaseAttachment {
    public String userVirtualPhone;
    public String partnerVirtualPhone;
    public long userId;
    public long partnerId;
    public String orderId;
    public long partnerCommentId;
    public long userCommentId;

    @Override
    public String toJson(boolean b) {
        return new Gson().toJson(this);
    }
}
