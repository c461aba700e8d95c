package com.belmevan.base.model;

/**
 * Envelope with a top-level "orderId" (the created order).
 */
public class OrderModel extends BaseModel {
    private long orderId;

    public long getOrderId() {
        return orderId;
    }
}
