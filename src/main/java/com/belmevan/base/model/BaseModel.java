package com.belmevan.base.model;

import java.io.Serializable;

/**
 * Response envelope read by Gson: {"code":int,"message":String}. Code 0 means success; absent keys
 * keep their defaults.
 */
public class BaseModel implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
