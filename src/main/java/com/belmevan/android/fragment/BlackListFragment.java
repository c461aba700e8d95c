/*
 * Sets up the person list for blocked users by supplying its empty-state text, the list type key
 * "blacklist" and the page endpoint.
 */
package com.belmevan.android.fragment;

import com.belmevan.android.R;

public class BlackListFragment extends PersonListFragment {
    @Override
    protected String getEmptyText() {
        return getString(R.string.black_empty);
    }

    @Override
    protected String getListType() {
        return "blacklist";
    }

    @Override
    protected String getPageUrl() {
        return "https://api.app.example/roxm/user_relationship/list/black";
    }
}
