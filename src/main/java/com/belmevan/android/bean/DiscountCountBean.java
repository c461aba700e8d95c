package com.belmevan.android.bean;

import java.io.Serializable;

public class DiscountCountBean implements Serializable {


    /**
     * allCount	Integer	总共可用优惠券
     * usedCount	Integer	本月激活优惠券
     */

    public int allCount;
    public int usedCount;
}
