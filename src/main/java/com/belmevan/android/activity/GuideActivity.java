/*
 * Maps each registration-step path to its fragment and toolbar setup. The avatar and video steps
 * share one fragment, told apart by an extra_type value that is added to the bundle HostActivity
 * later sets as the fragment's arguments.
 */
package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.R;
import com.belmevan.android.fragment.BlockContactFragment;
import com.belmevan.android.fragment.CreateProfileBasicFragment;
import com.belmevan.android.fragment.CreateProfileMoreFragment;
import com.belmevan.android.fragment.CreateProfilePhotoFragment;
import com.belmevan.android.fragment.ProfileAvatarVideoFragment;

/**
 * 注册引导: the profile steps after the code check, each returning RESULT_OK down the chain.
 */
public class GuideActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        if ("rumo://guide/create_basic".endsWith(path)) {
            setToolbarTitle(R.string.host_create_basic);
            return new CreateProfileBasicFragment();
        } else if ("rumo://guide/create_avatar".endsWith(path)) {
            // The avatar and video steps skip to the photo step.
            updateOptionsMenu(R.menu.host_skip);
            // This is written into args before HostActivity calls setArguments, so the fragment
            // finds it beside the caller's extras. Any extra_type the caller passed is
            // overwritten.
            args.putString("extra_type", ProfileAvatarVideoFragment.TYPE_AVATAR);
            return new ProfileAvatarVideoFragment();
        } else if ("rumo://guide/create_video".endsWith(path)) {
            updateOptionsMenu(R.menu.host_skip);
            args.putString("extra_type", ProfileAvatarVideoFragment.TYPE_VIDEO);
            return new ProfileAvatarVideoFragment();
        } else if ("rumo://guide/create_photo".endsWith(path)) {
            setToolbarTitle(R.string.host_create_photo);
            // Unlike the avatar and video steps, the photo step sets a title as well as the skip
            // menu.
            updateOptionsMenu(R.menu.host_skip);
            return new CreateProfilePhotoFragment();
        } else if ("rumo://guide/create_extend".endsWith(path)) {
            setToolbarTitle(R.string.host_create_extend);
            return new CreateProfileMoreFragment();
        } else if ("rumo://guide/block_contact".endsWith(path)) {
            setToolbarTitle(R.string.host_block_contact);
            return new BlockContactFragment();
        }
        return null;
    }
}
