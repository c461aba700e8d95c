package com.belmevan.base.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * List item wrapper: the content bean, the template type that picks the card rendering it, and an
 * int-keyed bag of UI state.
 */
public class Model<T extends Serializable> {
    private T content;
    // -1 is "not supported" until a caller sets a type.
    private int templateType = -1;
    private Map<Integer, Object> extras = new HashMap<>();

    public Model(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void putExtra(int key, Object value) {
        extras.put(key, value);
    }

    /**
     * Gives null when the key was never put.
     */
    public Object getExtra(int key) {
        return extras.get(key);
    }
}
