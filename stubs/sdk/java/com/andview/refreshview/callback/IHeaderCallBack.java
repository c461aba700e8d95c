// Stand-in for XRefreshView's IHeaderCallBack (com.andview.refreshview 3.6.x, not served): what a
// custom header view must implement for XRefreshView.setCustomHeaderView.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {

    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
