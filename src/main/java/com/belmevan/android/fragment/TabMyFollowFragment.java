/*
 * Shows follow and fans lists as two pager tabs, both built from this fragment's own arguments,
 * and keeps the toolbar title in step with the visible tab. Each UpdateTitleEvent records a title
 * in titleMap under its source, matched against tab fragment class names. The title is applied at
 * once when the source is the visible tab. It is applied again from the map whenever the pager
 * selects that tab.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.belmevan.android.R;
import com.belmevan.android.event.UpdateTitleEvent;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.adapter.TabFragmentAdapter;
import com.belmevan.base.fragment.TabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabMyFollowFragment extends TabFragment {
  private Map<String, String> titleMap = new HashMap<>();

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTabs(buildTabs());
    // Only onPageSelected acts. A tab with no stored title leaves the toolbar title as it was.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        TabFragmentAdapter.TabFragmentData currentTab = getCurrentTab();
        if (titleMap.containsKey(currentTab.clazz.getName())) {
          ((ToolbarActivity) getActivity()).setToolbarTitle(titleMap.get(currentTab.clazz.getName()));
        }
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
  }

  private List<TabFragmentAdapter.TabFragmentData> buildTabs() {
    List<TabFragmentAdapter.TabFragmentData> tabs = new ArrayList<>();
    // Both tabs get the same arguments bundle, so the follow and fans lists receive identical
    // input.
    tabs.add(new TabFragmentAdapter.TabFragmentData(getString(R.string.follow), FollowListFragment.class, getArguments()));
    tabs.add(new TabFragmentAdapter.TabFragmentData(getString(R.string.fans), FansListFragment.class, getArguments()));
    return tabs;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(UpdateTitleEvent event) {
    TabFragmentAdapter.TabFragmentData currentTab = getCurrentTab();
    if (currentTab != null && TextUtils.equals(currentTab.clazz.getName(), event.getSource())) {
      ((ToolbarActivity) getActivity()).setToolbarTitle(event.getTitle());
    }
    // Titles are stored even for a hidden tab, so switching to it later shows its latest title. A
    // repeat event from the same source overwrites the earlier one.
    titleMap.put(event.getSource(), event.getTitle());
  }
}
