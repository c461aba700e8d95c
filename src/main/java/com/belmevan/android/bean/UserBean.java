/*
 * Flat user record covering identity, body and profile fields, media urls, account and visibility
 * flags, last location, reward amounts and an IM id.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 类描述：用户信息实体类
 */

public class UserBean implements Serializable {
    public long uid;
    public String guid;
    public String nickname;
    public long rumoId;
    /**
     * sex, height and weight are shorts, so values must fit in a signed 16-bit range.
     */
    public short sex;
    public short height;
    public short weight;
    public String career;
    public String imageUrl;
    public String originImageUrl;
    public String videoUrl;
    public String brief;
    public String birthDay;
    public String payPassword;
    /**
     * vip here is an int while isVip further down is a short; both exist side by side.
     */
    public int vip;
    public String mobile;
    public int distance;
    public int isSignIn;
    public int signInRewardAmount;
    public int shareRewardAmount;
    public int isDisplay;
    public int isOnlyOpenToVip;
    /**
     * Lock-screen coordinates and the last latitude and longitude are all strings, while lastTime
     * is a long.
     */
    public String lockScreenX;
    public String lockScreenY;
    public long lastTime;
    public String lastLat;
    public String lastLng;
    public String cupSize;
    public String remark;
    /**
     * Two separate gift id slots, each a long.
     */
    public long giftId1;
    public long giftId2;
    public String alipay;
    public int isAllowInvited;
    public short isVip;
    public short hotelLevel;
    public String source;
    /**
     * income and complianceRate are strings, so they must be parsed before any arithmetic.
     */
    public String income;
    public String complianceRate;
    public String imId;
}
