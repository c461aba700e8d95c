/*
 * Keeps latitude and longitude as strings, not numbers.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

public class LastLocBean implements Serializable {

    /**
     * 纬度	N
     */
    public String lat;

    /**
     * 经度
     */
    public String lng;

}
