package com.belmevan.base.model;

/**
 * Envelope with a top-level "status" (the transfer order status).
 */
public class StatusModel extends BaseModel {
    private int status;

    public int getStatus() {
        return status;
    }
}
