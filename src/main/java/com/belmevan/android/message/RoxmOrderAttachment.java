/*
 * Order attachment with image, title, address and order id, written by Gson together with the
 * inherited status.
 */
package com.belmevan.android.message;

import com.google.gson.Gson;

public class RoxmOrderAttachment extends RoxmOrderBaseAttachment {

    public String image;
    public String title;
    public String address;
    public String orderId;

    @Override
    public String toJson(boolean b) {
        return new Gson().toJson(this);
    }
}
