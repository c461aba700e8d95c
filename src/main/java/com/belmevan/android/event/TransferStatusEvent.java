package com.belmevan.android.event;

import java.io.Serializable;

/**
 * Posted when transfer status changed.
 */
public class TransferStatusEvent implements Serializable {
    /**
     * Stays 0 until the poster sets the order id.
     */
    public long orderId;
}
