/*
 * Serializable event that carries an order identifier string together with the order status
 * attachment.
 */
package com.belmevan.android.event;

import com.belmevan.android.message.RoxmOrderStatusAttachment;

import java.io.Serializable;

/**
 * Posted when order status changed.
 */
public class OrderStatusEvent implements Serializable {
    public String uuid;
    public RoxmOrderStatusAttachment attachment;
}
