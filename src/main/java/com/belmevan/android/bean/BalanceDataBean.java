package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 返回用户余额信息实体类
 */

public class BalanceDataBean implements Serializable {

    /**
     * balance	Object	用户余额信息
     */

    public BalanceBean balance;
}
