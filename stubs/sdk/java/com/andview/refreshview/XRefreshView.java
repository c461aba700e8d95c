// Stand-in for XRefreshView (com.andview.refreshview 3.6.x, not served). A vertical LinearLayout that
// holds its content child and an optional header: a downward drag on content that is at its top
// refreshes, an upward drag at its bottom loads more (when enabled); both are reported to the listener.
// The header shows while refreshing, until stopRefresh.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override public void onRefresh(boolean isPullDown) {
        }

        @Override public void onLoadMore(boolean isSilence) {
        }
    }

    private XRefreshViewListener listener;
    private View headerView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    /**
     * autoLoadMore is never read in this stub, so more is loaded only when an upward drag is
     * released. In XRefreshView, setting it loads more as soon as the content reaches its bottom.
     */
    private boolean autoLoadMore;
    private boolean moveForHorizontal;
    /**
     * pinnedTime is stored but never read here, so stopRefresh hides the header at once.
     * XRefreshView keeps the header in place for this many milliseconds after a refresh ends.
     */
    private int pinnedTime;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    /**
     * When set, the view refreshes once it is attached.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * The header goes above the content, hidden until a refresh; it should implement IHeaderCallBack.
     */
    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showHeader(false);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the header and reports a refresh that was not pulled by the user.
     */
    public void startRefresh() {
        refresh(false);
    }

    public void stopRefresh() {
        if (refreshing && headerView instanceof IHeaderCallBack) {
            ((IHeaderCallBack) headerView).onStateFinish(true);
            ((IHeaderCallBack) headerView).setRefreshTime(System.currentTimeMillis());
        }
        refreshing = false;
        showHeader(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    private void refresh(boolean isPullDown) {
        refreshing = true;
        showHeader(true);
        if (headerView instanceof IHeaderCallBack) {
            ((IHeaderCallBack) headerView).onStateRefreshing();
        }
        if (listener != null) {
            listener.onRefresh(isPullDown);
        }
    }

    private void showHeader(boolean show) {
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(show ? VISIBLE : GONE);
        if (headerView instanceof IHeaderCallBack) {
            if (show) {
                ((IHeaderCallBack) headerView).show();
            } else {
                ((IHeaderCallBack) headerView).hide();
                ((IHeaderCallBack) headerView).onStateNormal();
            }
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh && !refreshing) {
            refresh(false);
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View content = getContentView();
            if (content != null && dy > touchSlop && pullRefreshEnable && !refreshing && !content.canScrollVertically(-1)) {
                return true;
            }
            if (content != null && -dy > touchSlop && pullLoadEnable && !loadingMore && !content.canScrollVertically(1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * No header follows the finger in this stub: onHeaderMove and onStateReady are never called,
     * and a refresh or load starts only on release. In XRefreshView the header is dragged into
     * view as the finger moves.
     */
    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && pullRefreshEnable && !refreshing) {
                refresh(true);
            } else if (-dy > touchSlop && pullLoadEnable && !loadingMore && listener != null) {
                loadingMore = true;
                listener.onLoadMore(false);
            }
        }
        return true;
    }
}
