/*
 * Feeds both a FragmentStatePagerAdapter and a sliding tab strip from one list of TabFragmentData.
 * Each entry gives a fragment class, page title, optional argument bundle and optional Tab. Pages
 * are built fresh by class name when the pager asks for them, and the tab lookups scan the same
 * list by position or by Tab id. setList should run before the pager uses the adapter: getCount
 * gives zero for a null list, but getItem, getPageTitle and getFragmentData index the list
 * directly.
 */
package com.belmevan.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.belmevan.base.util.CollectionUtil;
import com.belmevan.base.view.slidingtab.PagerSlidingTabStrip.Tab;
import com.belmevan.base.view.slidingtab.PagerSlidingTabStrip.TabProvider;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter implements TabProvider {
    private final Context context;
    private List<TabFragmentData> list;

    public TabFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setList(List<TabFragmentData> fragmentClasses) {
        // Stored as passed, without a copy, so the caller's later edits to the list show through.
        this.list = fragmentClasses;
    }

    @Override
    public Fragment getItem(int position) {
        TabFragmentData tabFragmentData = list.get(position);
        // Fragment.instantiate builds the fragment through its public no-argument constructor; the
        // bundle is applied only when one was given.
        Fragment fragment = Fragment.instantiate(this.context, tabFragmentData.clazz.getName());
        if (tabFragmentData.bundle != null) {
            fragment.setArguments(tabFragmentData.bundle);
        }
        // A TabFragmentData subclass can override this hook to keep or configure each new
        // fragment; the default does nothing.
        tabFragmentData.onFragmentCreated(position, fragment);
        return fragment;
    }

    public TabFragmentData getFragmentData(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).title;
    }

    @Override
    public Tab getTab(int position) {
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }
        // Out-of-range positions give null here instead of throwing as getItem would.
        if (position < 0 || position >= list.size()){
            return null;
        }
        return list.get(position).tab;
    }

    @Override
    public Tab getTab(String id) {
        if (CollectionUtil.isEmpty(list) || TextUtils.isEmpty(id)) {
            return null;
        }
        for (TabFragmentData t : list) {
            // The first entry whose Tab id matches wins, so duplicate ids resolve to the lowest
            // position; null entries and entries without a tab are skipped.
            if (t != null && t.tab != null && id.equals(t.tab.getId())) {
                return t.tab;
            }
        }
        return null;
    }

    @Override
    public int getTabPositionById(String id) {
        if (CollectionUtil.isEmpty(list) || TextUtils.isEmpty(id)) {
            return -1;
        }
        // Uses the same match rule as getTab(String) but returns the index, e.g. tabs with ids "a"
        // and "b" and id "b" give 1; no match gives -1.
        for (int i = 0; i < list.size(); i++) {
            final TabFragmentData t = list.get(i);
            if (t != null && t.tab != null && id.equals(t.tab.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getTabIdByPosition(int position) {
        Tab tab = getTab(position);
        // Never returns null: an empty string stands for a missing tab or a tab without an id.
        return tab == null || tab.getId() == null ? "" : tab.getId();
    }

    public static class TabFragmentData {
        public final Class<? extends Fragment> clazz;
        public final String title;
        public final Bundle bundle;
        public final Tab tab;

        public TabFragmentData(String title, Class<? extends Fragment> clazz) {
            this(title, clazz, null);
        }

        public TabFragmentData(String title, Class<? extends Fragment> clazz, Bundle bundle) {
            this(title, clazz, bundle, null);
        }

        public TabFragmentData(String title, Class<? extends Fragment> clazz, Bundle bundle, Tab tab) {
            this.clazz = clazz;
            this.title = title;
            this.bundle = bundle;
            this.tab = tab;
        }

        public void onFragmentCreated(int position, Fragment fragment) {
        }
    }

}
