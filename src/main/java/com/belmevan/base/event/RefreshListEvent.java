/*
 * Carries a list type over EventBus, and a BaseListFragment with a view reloads when its
 * getListType equals it.
 */
package com.belmevan.base.event;

import java.io.Serializable;

public class RefreshListEvent implements Serializable {
    private String listType;

    public RefreshListEvent(String listType) {
        this.listType = listType;
    }

    public String getListType() {
        return listType;
    }
}
