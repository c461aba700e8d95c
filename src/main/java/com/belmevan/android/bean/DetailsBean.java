/*
 * Flat record entry with int price and balance amounts, int type and status codes, and a long
 * createTime.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 功能描述：提现记录列表详情
 */
public class DetailsBean implements Serializable {

    public long id;
    public long userId;
    public int type;
    public String name;
    public String imageUrl;
    public int status;
    public int price;
    public long createTime;
    public int balance;
}
