package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 支付宝充值接口返回结果
 */

public class AlipayBean implements Serializable {
    /**
     * bodyString	String	支付参数
     */
    public String bodyString;
}
