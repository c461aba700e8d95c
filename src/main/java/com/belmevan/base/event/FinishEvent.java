/*
 * Carries a tag over EventBus, and BaseFragment finishes its activity when the tag is among its
 * finish tags.
 */
package com.belmevan.base.event;

import java.io.Serializable;

public class FinishEvent implements Serializable {
    public static final String TERMINATE = "TERMINATE";
    private String tag;

    public FinishEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
