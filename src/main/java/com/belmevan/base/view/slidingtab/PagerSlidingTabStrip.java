/*
 * Shows a scrollable row of text tabs, one per ViewPager page, with an underline that slides
 * between tabs as the pager scrolls. Nothing is shown until setViewPager is called: it registers
 * the page listener and builds the tabs from the pager's adapter. The listener copies the scroll
 * position into currentPosition and currentOffset, recentres the strip and asks for a redraw.
 * onDraw reads those two fields to place the indicator. Page selection only recolours the tab
 * text.
 */
package com.belmevan.base.view.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page titled with the page title, an indicator under the
 * selected tab that follows the pager's scroll, and a tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int INDICATOR_COLOR = 0xFFFF5A5F;
    private static final int TEXT_COLOR = 0xFF666666;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    /**
     * A tab with an id, served by a TabProvider adapter.
     */
    public interface Tab {
        String getId();
    }

    public interface TabProvider {
        Tab getTab(int position);

        Tab getTab(String id);

        int getTabPositionById(String id);

        String getTabIdByPosition(int position);
    }

    /**
     * Kept in a field so setViewPager can remove exactly this listener from an earlier pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page to the left of the scroll and offset runs from 0 towards 1 as
            // the next page comes in; onDraw needs both to interpolate.
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Only recolours text; the indicator follows onPageScrolled and the state reset in
            // buildTabs.
            updateTabStyles(position);
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the weighted tabs stretch to fill the strip when their natural widths add up to
        // less than its width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips its own onDraw by default; without this call the indicator would never
        // paint.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        // Without this, a replaced pager would keep scrolling this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // Added, not set, so the pager's other listeners keep working.
        pager.addOnPageChangeListener(pageListener);
        // Tabs reflect the adapter's pages at this moment; pages added later get no tab until
        // setViewPager runs again.
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Without an adapter the strip stays empty, and onDraw then draws nothing because
        // getChildAt returns null.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            // A final copy per iteration so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Weight 1 on top of WRAP_CONTENT shares any leftover width equally among the tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Resets the indicator to the current page at zero offset, since no scroll callback may
        // arrive before the first draw.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles(currentPosition);
        invalidate();
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? INDICATOR_COLOR : TEXT_COLOR);
        }
    }

    /**
     * Keeps the selected tab near the middle of the strip.
     */
    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the indicator's point in the strip. With tab left 300, tab width 100, offset 0.5
        // and strip width 400: x = 300 + 50 - 150 = 200. A negative result is clamped to 0.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the state stored by onPageScrolled or buildTabs, not the pager's current item.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates both edges toward the next tab. With offset 0.25, the current tab spanning
        // 0 to 100 and the next 100 to 180, the indicator spans 25 to 120. On the last tab there
        // is no next view, so the indicator stays put.
        if (next != null && currentOffset > 0f) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // A bar indicatorHeight tall (2dp, truncated) along the strip's bottom edge.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
