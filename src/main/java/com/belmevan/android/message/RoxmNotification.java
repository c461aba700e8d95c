/*
 * Serializable holder for an order id, a command type and a conversation id.
 */
package com.belmevan.android.message;

import java.io.Serializable;

public class RoxmNotification implements Serializable {

    public long orderId;
    public int commandType;
    public String conversationId;
}
