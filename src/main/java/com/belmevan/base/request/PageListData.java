package com.belmevan.base.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmevan.base.model.ListModel;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Loads a paged list: refresh() asks for page 1, loadMore() for the page after the last loaded one.
 * Each request sends the builder's params plus "page" (1-based) and "size".
 */
public class PageListData<T extends Serializable> {
    private static final int PAGE_SIZE = 20;

    private final String url;
    private final Type type;
    private final ParamBuilder paramBuilder;
    private final PageListDataListener listener;
    // Last page loaded; 0 before the first answer.
    private int page = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    // Only the answer to the latest request is used, so a refresh drops a load-more in flight.
    private int requestSeq = 0;

    public interface ParamBuilder {
        /**
         * The flag is true for loadMore(), false for refresh(). The map may be changed.
         */
        Map<String, String> buildParams(boolean isLoadMore);
    }

    public interface PageListDataListener {
        void onDataReady(ListModel data, boolean isLoadMore);

        /**
         * The server's non-zero code, or -1 for a network or parse error.
         */
        void onError(int errorCode);
    }

    public PageListData(String url, Type type, ParamBuilder paramBuilder, PageListDataListener listener) {
        this.url = url;
        this.type = type;
        this.paramBuilder = paramBuilder;
        this.listener = listener;
    }

    public void refresh() {
        load(1, false);
    }

    public void loadMore() {
        if (hasMore && !loading) {
            load(page + 1, true);
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    private void load(final int targetPage, final boolean isLoadMore) {
        loading = true;
        final int seq = ++requestSeq;
        RequestBuilder<ListModel<T>> builder = new RequestBuilder<ListModel<T>>()
                .method(Request.Method.POST)
                .url(url)
                .type(type);
        Map<String, String> params = paramBuilder.buildParams(isLoadMore);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.param(entry.getKey(), entry.getValue());
            }
        }
        builder.param("page", String.valueOf(targetPage))
                .param("size", String.valueOf(PAGE_SIZE))
                .listener(new Response.Listener<ListModel<T>>() {
                    @Override
                    public void onResponse(ListModel<T> response) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        if (response == null || response.getCode() != 0) {
                            listener.onError(response == null ? -1 : response.getCode());
                            return;
                        }
                        page = targetPage;
                        // The server's "hasMore" if sent, else a full page means there may be more.
                        if (response.getHasMore() != null) {
                            hasMore = response.getHasMore();
                        } else {
                            hasMore = response.getData() != null && response.getData().size() >= PAGE_SIZE;
                        }
                        listener.onDataReady(response, isLoadMore);
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        listener.onError(-1);
                    }
                })
                .submit();
    }
}
