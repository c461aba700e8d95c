/*
 * Wraps a single GiftBean in one field named gift.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 类描述：礼物详情返回实体类
 */

public class GiftDataBean implements Serializable {
    public GiftBean gift;
}
