package com.belmevan.android.util;

import android.content.Context;

import com.belmevan.android.R;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.message.RoxmOrderStatusAttachment;

/**
 * Texts of the chat card that announces an order status change.
 */
public class ChatUtil {

    /**
     * The new status as the signed-in user sees it; at 40 it tells whether this side has rated.
     */
    public static String getLinkTitle(Context context, RoxmOrderStatusAttachment attach) {
        switch (attach.status) {
            case 10:
                return context.getString(R.string.order_status_10);
            case 20:
                return context.getString(R.string.order_status_20);
            case 30:
                return context.getString(R.string.order_status_30);
            case 40:
                long commentId = UserConfig.getUserProfile().user.uid == attach.userId
                        ? attach.userCommentId : attach.partnerCommentId;
                return context.getString(commentId == 0 ? R.string.order_status_40_comment : R.string.order_status_40_finish);
            case 50:
                return context.getString(R.string.order_status_50);
            case 110:
                return context.getString(R.string.order_status_110);
            case 120:
                return context.getString(R.string.order_status_120);
            case 130:
                return context.getString(R.string.order_status_130);
            default:
                return context.getString(R.string.order_status_unknown);
        }
    }

    /**
     * The label of the link to the order; rating is offered while this side has not rated.
     */
    public static String getLinkText(Context context, RoxmOrderStatusAttachment attach) {
        long commentId = UserConfig.getUserProfile().user.uid == attach.userId
                ? attach.userCommentId : attach.partnerCommentId;
        if (attach.status == 40 && commentId == 0) {
            return context.getString(R.string.order_wait_comment);
        }
        return context.getString(R.string.msg_order_status);
    }
}
