package com.belmevan.base.model;

import java.util.List;

/**
 * Envelope with a list under "data". A paged answer may add a top-level "hasMore".
 */
public class ListModel<T> extends BaseModel {
    private List<T> data;
    private Boolean hasMore;

    public List<T> getData() {
        return data;
    }

    /**
     * Null when the server sent no "hasMore".
     */
    public Boolean getHasMore() {
        return hasMore;
    }
}
