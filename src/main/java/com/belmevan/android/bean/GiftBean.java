/*
 * One gift record: its own id, owner userId, giftId, name, image url, a long price and createTime,
 * and an int status.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 类描述：礼物实体类
 */

public class GiftBean implements Serializable {
    public long id;
    public long userId;
    public long giftId;
    public String name;
    public String url;
    public long price;
    public long createTime;
    public int status;
}
