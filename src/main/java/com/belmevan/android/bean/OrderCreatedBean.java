/*
 * Carries only the long id of a newly created order.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 类描述：创建订单返回实体类
 */

public class OrderCreatedBean implements Serializable {
    public long orderId;
}
