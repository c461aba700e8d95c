/*
 * Holds a token string and a domain string as public fields.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 类描述：七牛token
 */

public class QiniuTokenBean implements Serializable {
    public String token;
    public String domain;
}
