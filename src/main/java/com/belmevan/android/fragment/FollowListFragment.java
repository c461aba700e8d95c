/*
 * Lists the users being followed by reusing PersonListFragment, with its own page URL, empty text
 * and list type. After each load it posts an UpdateTitleEvent whose title carries the adapter's
 * item count and which is tagged with this class's name.
 */
package com.belmevan.android.fragment;

import com.belmevan.android.R;
import com.belmevan.android.event.UpdateTitleEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 关注列表
 */

public class FollowListFragment extends PersonListFragment {

    @Override
    protected void onDataLoaded() {
        EventBus.getDefault().post(new UpdateTitleEvent(getString(R.string.title_follow_format, adapter.getDataCount()), FollowListFragment.class.getName()));
    }

    @Override
    protected String getPageUrl() {
        return "https://api.app.example/roxm/user_relationship/list/follow";
    }

    /**
     * FansListFragment does not override this, so only this list reports the followlist type.
     */
    @Override
    protected String getListType() {
        return "followlist";
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.follow_empty);
    }
}
