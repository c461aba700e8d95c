/*
 * Wraps one OrderBean in a single field named order.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 类描述：订单详情返回实体类
 */

public class OrderDataBean implements Serializable {
    public OrderBean order;
}
