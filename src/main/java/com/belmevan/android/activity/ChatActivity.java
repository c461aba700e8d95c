package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.fragment.ChatMainFragment;

/**
 * 聊天: rumo://chat has no path; the fragment draws its own title and back button.
 */
public class ChatActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        hideToolbar();
        return new ChatMainFragment();
    }
}
