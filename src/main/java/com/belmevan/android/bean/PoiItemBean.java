/*
 * Wraps an AMap PoiItem with its query text; the constructor leaves query null.
 */
package com.belmevan.android.bean;

import com.amap.api.services.core.PoiItem;

import java.io.Serializable;

public class PoiItemBean implements Serializable {
    public PoiItem poiItem;
    public String query;

    public PoiItemBean(PoiItem poiItem) {
        this.poiItem = poiItem;
    }
}
