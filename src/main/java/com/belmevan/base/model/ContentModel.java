package com.belmevan.base.model;

/**
 * Envelope with one object under "data".
 */
public class ContentModel<T> extends BaseModel {
    private T data;

    public T getData() {
        return data;
    }
}
