package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.fragment.TabMyFollowFragment;

/**
 * 标签页: follow and fans; the fragment titles itself from the current tab.
 */
public class TabActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        if ("rumo://tab/my_follow".endsWith(path)) {
            return new TabMyFollowFragment();
        }
        return null;
    }
}
