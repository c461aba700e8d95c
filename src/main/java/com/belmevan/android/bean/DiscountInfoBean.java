package com.belmevan.android.bean;

import java.io.Serializable;

public class DiscountInfoBean implements Serializable {


    /**
     * isDiscount	Integer	能否优惠	Y
     * price	Long	原始价格	Y
     * reason	String	原因	Y
     */

    public int isDiscount;
    public long price;
    public String reason;

}
