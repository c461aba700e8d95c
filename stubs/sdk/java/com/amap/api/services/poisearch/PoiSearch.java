// Stand-in for AMap search's PoiSearch (com.amap.api:search 7.9.0; the real one asks AMap's REST
// service). Searches the places file amap/places.json on the class path: a place matches when its
// title, address or type holds the keyword (any case), its type code starts with one of the query's
// "|"-separated category codes, and it lies within the bound; with a bound the places come nearest
// first with their distance. The result page goes to the listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /**
         * Pages count from 1; 0 is taken as the first page too.
         */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Unlike AMap, which runs the search on a worker thread, this reads and filters the places
     * file on the calling thread and posts only the callback to the main thread, so the call
     * blocks its caller until the search ends.
     */
    public void searchPOIAsyn() {
        PoiResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = new PoiResult(query, search());
        } catch (Exception e) {
            // Every failure gives the one code 1900 here, even a missing places file or a place
            // without an id or coordinates, where AMap reports a distinct code for each cause.
            code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
        }
        final PoiResult answer = result;
        final int rCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onPoiSearched(answer, rCode);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() throws Exception {
        // The query's city is kept but never narrows the places here, while AMap limits a search
        // to the city it is given.
        String keyword = query.query == null ? "" : query.query.trim().toLowerCase(Locale.ROOT);
        String[] categories = query.category == null ? new String[0] : query.category.split("\\|");
        List<PoiItem> found = new ArrayList<>();
        JSONArray places = loadPlaces();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            String text = (place.optString("title") + " " + place.optString("address") + " "
                    + place.optString("typeDes")).toLowerCase(Locale.ROOT);
            if (!text.contains(keyword) || !inCategory(place.optString("typeCode"), categories)) {
                continue;
            }
            LatLonPoint point = new LatLonPoint(place.getDouble("lat"), place.getDouble("lng"));
            PoiItem item = new PoiItem(place.getString("id"), point, place.optString("title"), place.optString("address"));
            item.setTypeDes(place.optString("typeDes"));
            if (bound != null) {
                item.setDistance((int) Math.round(distance(bound.center, point)));
                if (item.getDistance() > bound.radiusInMeters) {
                    continue;
                }
            }
            List<Photo> photos = new ArrayList<>();
            JSONArray urls = place.optJSONArray("photos");
            for (int j = 0; urls != null && j < urls.length(); j++) {
                photos.add(new Photo(item.getTitle(), photoUrl(urls.getString(j))));
            }
            item.setPhotos(photos);
            found.add(item);
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        int from = Math.min(found.size(), (Math.max(query.pageNum, 1) - 1) * query.pageSize);
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
    }

    private JSONArray loadPlaces() throws Exception {
        InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("amap/places.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    private static boolean inCategory(String typeCode, String[] categories) {
        boolean any = true;
        for (String category : categories) {
            if (category.trim().length() > 0) {
                any = false;
                if (typeCode.startsWith(category.trim())) {
                    return true;
                }
            }
        }
        return any;
    }

    // Photos named by path are served by the stand-in server at rumo.host (a placeholder host without it).
    private static String photoUrl(String url) {
        return url.startsWith("/") ? System.getProperty("rumo.host", "http://img.places.example") + url : url;
    }

    // Great-circle distance in metres.
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
