package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 用户金额信息
 */

public class BalanceBean implements Serializable {

    /**
     * uid	Long	用户id	Y
     * amount	Long	金额	Y
     * coin	Long	积分	Y
     * status	Integer	状态（详见状态说明）	Y
     * authStatus	Integer	支付宝认证状态	Y
     * alipay	String	支付宝账号	Y
     * alipayUid	String	阿里openID	Y
     * weixin	String	微信号	Y
     * trueName	String	真实姓名	N
     */
    public long uid;
    public long amount;
    public long coin;
    public int status;
    public int authStatus;
    public String alipay;
    public String alipayUid;
    public String weixin;
    public String trueName;

}
