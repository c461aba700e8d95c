/*
 * Builds a centred row with a small spinner and a status label, and changes both as the
 * pull-to-refresh view reports its states. The spinner is visible only while refreshing, and each
 * state writes its own label text. Pull progress and the last refresh time are ignored. The
 * header's height is whatever was last measured.
 */
package com.belmevan.base.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * Pull-to-refresh header for XRefreshView: a spinner while refreshing and a state label.
 */
public class XRefreshHeader extends LinearLayout implements IHeaderCallBack {
    private final ProgressBar progressBar;
    private final TextView stateText;

    public XRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels and truncated; the same value also separates the label from the
        // spinner.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        stateText = new TextView(context);
        stateText.setPadding(padding, 0, 0, 0);
        addView(stateText);
        // The label is set here so the header shows text before the first pull.
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        progressBar.setVisibility(GONE);
        stateText.setText("Pull to refresh");
    }

    @Override
    public void onStateReady() {
        progressBar.setVisibility(GONE);
        stateText.setText("Release to refresh");
    }

    @Override
    public void onStateRefreshing() {
        progressBar.setVisibility(VISIBLE);
        stateText.setText("Refreshing…");
    }

    @Override
    public void onStateFinish(boolean success) {
        progressBar.setVisibility(GONE);
        // Both outcomes hide the spinner; only the label tells success from failure.
        stateText.setText(success ? "Refreshed" : "Refresh failed");
    }

    /**
     * Pull distance does not change the header.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        // Reports 0 until the layout has measured this view.
        return getMeasuredHeight();
    }
}
