/*
 * Shows a ViewPager of child fragments under a sliding tab strip; the views are looked up in
 * onViewCreated and the pages are supplied later through setTabs. setTabs must run after
 * onViewCreated because it uses slidingTab and viewPager. It builds a new adapter on the child
 * fragment manager, links the strip to the pager and selects getDefaultIndex.
 */
package com.belmevan.base.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belmevan.base.R;
import com.belmevan.base.adapter.TabFragmentAdapter;
import com.belmevan.base.view.slidingtab.PagerSlidingTabStrip;

import java.util.List;

public class TabFragment extends BaseFragment {
    protected List<TabFragmentAdapter.TabFragmentData> tabList;
    protected ViewPager viewPager;
    protected PagerSlidingTabStrip slidingTab;
    protected TabFragmentAdapter adapter;
    protected View divider;
    protected View tabContainer;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidingTab = (PagerSlidingTabStrip) getView().findViewById(R.id.sliding_tab);
        viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
        divider = getView().findViewById(R.id.divider);
        tabContainer = getView().findViewById(R.id.sliding_tab_container);
    }

    /**
     * Works only after setTabs has created the adapter.
     */
    public TabFragmentAdapter.TabFragmentData getCurrentTab() {
        return adapter.getFragmentData(viewPager.getCurrentItem());
    }

    public void setTabs(List<TabFragmentAdapter.TabFragmentData> tabList) {
        this.tabList = tabList;
        // With one tab or none, the strip, its container and the divider are hidden, so a one-item
        // list shows just its page.
        if (tabList.size() > 1) {
            // The container and divider may be absent from a layout, hence the null checks, while
            // the strip is dereferenced directly.
            if (tabContainer != null) {
                tabContainer.setVisibility(View.VISIBLE);
            }

            slidingTab.setVisibility(View.VISIBLE);

            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            if (tabContainer != null) {
                tabContainer.setVisibility(View.GONE);
            }

            slidingTab.setVisibility(View.GONE);

            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
        // A new adapter is built on every call, so calling setTabs again replaces the whole page
        // set.
        adapter = new TabFragmentAdapter(getActivity(), getChildFragmentManager());
        adapter.setList(tabList);
        viewPager.setAdapter(adapter);
        slidingTab.setViewPager(viewPager);
        viewPager.setCurrentItem(getDefaultIndex());
    }

    protected int getDefaultIndex() {
        return 0;
    }
}
