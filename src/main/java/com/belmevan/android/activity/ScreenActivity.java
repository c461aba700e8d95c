package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.fragment.ChooseChatPlaceFragment;
import com.belmevan.android.fragment.PhotoCameraFragment;
import com.belmevan.android.fragment.PrivacyScreenFragment;
import com.belmevan.android.fragment.ProfileCameraFragment;
import com.belmevan.android.fragment.ScreenPhotoFragment;
import com.belmevan.android.fragment.SearchPersonFragment;

/**
 * 全屏: screens that draw their own back, cancel or confirm button, so no toolbar.
 */
public class ScreenActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        // This runs before any test, so even an unmatched path, which leaves the container empty,
        // shows no toolbar.
        hideToolbar();
        if ("rumo://screen/photos".endsWith(path)) {
            return new ScreenPhotoFragment();
        } else if ("rumo://screen/choose_location".endsWith(path)) {
            return new ChooseChatPlaceFragment();
        } else if ("rumo://screen/camera_plus".endsWith(path)) {
            return new PhotoCameraFragment();
        } else if ("rumo://screen/camera".endsWith(path)) {
            return new ProfileCameraFragment();
        } else if ("rumo://screen/privacy".endsWith(path)) {
            return new PrivacyScreenFragment();
        } else if ("rumo://screen/search_person".endsWith(path)) {
            return new SearchPersonFragment();
        }
        return null;
    }
}
