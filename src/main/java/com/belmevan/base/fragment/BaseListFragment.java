/*
 * Drives a paged list screen in which a pull-to-refresh container wraps a RecyclerView fed by a
 * HeaderFooterAdapter, and a PageListData fetches pages from getPageUrl with parameters from
 * buildParams. Loads start from startLoad through AsyncLoadFragment, from a pull-down, from a
 * matching RefreshListEvent, or from scrolling to the last item while more pages remain. Results
 * come back through onDataReady, which converts raw items, stores or appends them, stamps position
 * extras, switches the empty panel and updates the load-more footer. onError resets the refresh
 * header and footer.
 */
package com.belmevan.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.belmevan.base.R;
import com.belmevan.base.R2;
import com.belmevan.base.event.RefreshListEvent;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.CardPresenter;
import com.belmevan.base.presenter.Presenter;
import com.belmevan.base.request.PageListData;
import com.belmevan.base.util.ViewUtil;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;
import com.belmevan.base.view.recycler.ListItemDecoration;
import com.belmevan.base.view.refresh.XRefreshHeader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment acts as both the parameter builder and the result listener for its PageListData,
 * which is why it passes itself twice when creating it.
 */
public abstract class BaseListFragment<T extends Serializable> extends AsyncLoadFragment implements PageListData.ParamBuilder, PageListData.PageListDataListener {
    @BindView(R2.id.xrefresh_view)
    XRefreshView xRefreshView;
    @BindView(R2.id.recylcler_view)
    public RecyclerView recyclerView;
    @BindView(R2.id.list_status_panel)
    FrameLayout listStatusPanel;
    @BindView(R2.id.list_status)
    TextView listStatus;
    protected RecyclerView.ItemDecoration decoration;
    private PageListData<T> pageListData;
    protected HeaderFooterAdapter<Model<T>> adapter;
    private HeaderFooterAdapter.ViewData loadMoreFooter;
    /**
     * showFooter decides whether the footer is visible at all, and hasMore picks the loading panel
     * over the no-more panel.
     */
    private static class FooterStatus {
        public boolean showFooter = false;
        public boolean hasMore = true;

        public FooterStatus(boolean showFooter, boolean hasMore) {
            this.showFooter = showFooter;
            this.hasMore = hasMore;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView.setItemViewCacheSize(2);
        recyclerView.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration dataDecoration = getItemDecoration();
        // BaseFragment reuses the same content view, so this RecyclerView may still carry the
        // decoration from an earlier creation, and removing it first avoids stacking duplicates.
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
        if (dataDecoration != null) {
            decoration = dataDecoration;
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setItemAnimator(null);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setAutoRefresh(false);
        // Built-in pull-up loading stays off because paging is driven by the scroll listener and
        // the footer below.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(needRefresh());

        xRefreshView.setCustomHeaderView(new XRefreshHeader(BaseListFragment.this.getContext()));
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                pageListData.refresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Stops any load-more the refresh view starts on its own, since paging is handled
                // by the scroll listener.
                xRefreshView.stopLoadMore();
            }
        });

        // The listener above reads pageListData only when a refresh fires; with auto refresh off,
        // that happens after this assignment.
        pageListData = new PageListData<T>(getPageUrl(), getServerModelType(), this, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(onScrollListener);
        adapter = createAdapter();
        // The footer starts hidden with hasMore true; the scroll listener shows it while loading,
        // and onDataReady switches it to the no-more panel.
        if (needToLoadMore()) {
            loadMoreFooter = new HeaderFooterAdapter.ViewData(true) {
                @Override
                public CardPresenter createPresenter(ViewGroup parent) {
                    View view = ViewUtil.inflate(parent, R.layout.xrefresh_footer);
                    return new CardPresenter(view)
                            .add(new Presenter() {
                                @Override
                                protected void bind(Object data) {
                                    FooterStatus status = (FooterStatus) data;
                                    view().findViewById(R.id.loading_more_panel).setVisibility(status.hasMore ? View.VISIBLE : View.INVISIBLE);
                                    view().findViewById(R.id.no_more_panel).setVisibility(!status.hasMore ? View.VISIBLE : View.INVISIBLE);
                                    // GONE rather than INVISIBLE, so a hidden footer takes no
                                    // space at the end of the list.
                                    view().setVisibility(status.showFooter ? View.VISIBLE : View.GONE);
                                }
                            });
                }
            };
            loadMoreFooter.setData(new FooterStatus(false, true));
            adapter.addFooter(loadMoreFooter);
        }
        recyclerView.setAdapter(adapter);
    }
    protected boolean needToLoadMore() {
        return true;
    }

    protected Model convert(T origin) {
        return null;
    }


    @Override
    public Map<String, String> buildParams(boolean isLoadMore) {
        return new HashMap<>();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(recyclerView.getContext());
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new ListItemDecoration();
    }

    protected abstract HeaderFooterAdapter<Model<T>> createAdapter();

    protected String getListType() {
        return "";
    }

    protected String getEmptyText() {
        return "";
    }

    protected void onDataLoaded() {
    }

    protected String getPageUrl() {
        return "";
    }

    protected Type getServerModelType() {
        return null;
    }

    protected boolean needRefresh() {
        return false;
    }

    /**
     * A refresh replaces the adapter's data and a load-more appends to it; override this to merge
     * or filter differently.
     */
    protected void onModelReady(List<Model<T>> originData, boolean isLoadMore) {
        if (isLoadMore) {
            adapter.appendData(originData);
        } else {
            adapter.setData(originData);
        }
    }

    @Override
    public void onDataReady(ListModel data, boolean isLoadMore) {
        if (!isAdded()) {
            return;
        }
        List<Model<T>> originData = new ArrayList<>();
        if (data != null && data.getData() != null) {
            // The unchecked casts assume every item parsed with getServerModelType is a T.
            for (Serializable origItem : (List<Serializable>) data.getData()) {
                originData.add(convert((T) origItem));
            }
        }
        // onModelReady runs first so the extras below cover the whole merged list, and after an
        // append the old last item must lose its last flag; for example, 3 items plus 2 appended
        // leave the last flag only on index 4, with positions 0 to 4.
        onModelReady(originData, isLoadMore);

        // extra 1: 首项, 2: 末项, 3: 位置
        for (int i = 0; i < adapter.getDataCount(); i++) {
            Model item = adapter.getDataItem(i);
            if (i == 0) {
                item.putExtra(1, true);
            } else {
                item.putExtra(1, false);
            }

            if (i == adapter.getDataCount() - 1) {
                item.putExtra(2, true);
            } else {
                item.putExtra(2, false);
            }
            item.putExtra(3, i);
        }

        onDataLoaded();
        // Emptiness is judged on the adapter's full data, so an empty load-more page leaves an
        // existing list visible.
        if (adapter.getDataCount() == 0) {
            listStatusPanel.setVisibility(View.VISIBLE);
            listStatus.setText(getEmptyText());
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            listStatusPanel.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        xRefreshView.stopRefresh();
        // The footer turns to no-more only once paging is exhausted; otherwise it keeps the status
        // it already had.
        if(!pageListData.hasMore() && loadMoreFooter != null) {
            FooterStatus status = new FooterStatus(true, false);
            loadMoreFooter.setData(status);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (!isAdded()) {
            return;
        }
        // Only an empty list shows the status panel, so existing items stay visible when a refresh
        // or load-more fails.
        if (adapter.getDataCount() == 0) {
            listStatusPanel.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        // The refresh header stops and a load-more footer hides, so the list can be pulled again.
        xRefreshView.stopRefresh();
        if (loadMoreFooter != null) {
            loadMoreFooter.setData(new FooterStatus(false, true));
        }
    }

    @Override
    protected void startLoad() {
        // With pull refresh on, startRefresh shows the header and reaches pageListData.refresh
        // through the listener's onRefresh; otherwise refresh is called directly without the
        // header.
        if (needRefresh()) {
            xRefreshView.startRefresh();
        } else {
            pageListData.refresh();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshListEvent event) {
        // Matches on list type. With the default empty type, any event carrying an empty type
        // reloads this list. A list without its view skips it and loads when its view comes back.
        if (getView() != null && TextUtils.equals(getListType(), event.getListType())) {
            this.startLoad();
        }
    }
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Written by onScrolled on each scroll and read when scrolling stops.
        private int lastVisibleItemPosition = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int childCount = manager.getChildCount();
                int itemCount = manager.getItemCount();
                // Loads more only once scrolling settles with the last layout position visible and
                // children present; for example, an itemCount of 21 needs lastVisibleItemPosition
                // 20.
                if (childCount > 0 && lastVisibleItemPosition >= itemCount - 1 && needToLoadMore()) {
                    if (pageListData.hasMore()) {
                        if (loadMoreFooter != null) {
                            FooterStatus status = new FooterStatus(true, true);
                            loadMoreFooter.setData(status);
                        }
                        // The footer is switched to loading before the request so that it shows
                        // while the page is fetched.
                        pageListData.loadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // A staggered grid reports one last position per span, and the largest is the last
                // visible item; for example, spans at {17, 19} give 19.
                int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisibleItemPosition = findMax(lastPositions);
            }
        }

        private int findMax(int[] lastPositions) {
            int max = lastPositions[0];
            for (int value : lastPositions) {
                if (value > max) {
                    max = value;
                }
            }
            return max;
        }
    };

    /**
     * Lets a subclass toggle pull-down after creation, overriding the needRefresh value set in
     * onCreateView.
     */
    protected void enablePullRefresh(boolean enabled) {
        xRefreshView.setPullRefreshEnable(enabled);
    }
}
