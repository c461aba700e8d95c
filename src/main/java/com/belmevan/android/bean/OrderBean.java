/*
 * Flat order record for both sides of an order: the user and the partner each get a true name,
 * image and virtual phone, plus price, type and status codes, hotel and gift details, and string
 * lat/lng.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 类描述：订单实体类
 */

public class OrderBean implements Serializable {
    public long id;
    public long userId;
    public long partnerId;
    public long giftId;
    public String userTrueName;
    public String userImageUrl;
    public String userVirtualPhone;
    public String partnerTrueName;
    public String partnerImageUrl;
    public String partnerVirtualPhone;
    public int price;
    public int type;
    public int timeType;
    public long createTime;
    public long updateTime;
    public int status;
    public long userCommentId;
    public long partnerCommentId;
    public String hotelName;
    public String hotelAddress;
    public String lat;
    public String lng;
    public int hotelLevel;
    public String giftName;
    public String giftUrl;
    /**
     * isUserComment and isPartnerComment are int flags kept beside the comment ids userCommentId
     * and partnerCommentId.
     */
    public int isUserComment;
    public int isPartnerComment;
}
