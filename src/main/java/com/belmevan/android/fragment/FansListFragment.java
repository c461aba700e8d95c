/*
 * Lists the user's fans by reusing PersonListFragment, changing only the page URL and the empty
 * text. After each load it posts an UpdateTitleEvent whose title includes the adapter's current
 * item count and which is tagged with this class's name.
 */
package com.belmevan.android.fragment;

import com.belmevan.android.R;
import com.belmevan.android.event.UpdateTitleEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 粉丝列表
 */

public class FansListFragment extends PersonListFragment {

    @Override
    protected void onDataLoaded() {
        EventBus.getDefault().post(new UpdateTitleEvent(getString(R.string.title_fans_format, adapter.getDataCount()), FansListFragment.class.getName()));
    }

    @Override
    protected String getPageUrl() {
        return "https://api.app.example/roxm/user_relationship/list/fans";
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.fans_empty);
    }
}
