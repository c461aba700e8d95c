package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.R;
import com.belmevan.android.fragment.DetailDateFragment;
import com.belmevan.android.fragment.DetailLocationFragment;
import com.belmevan.android.fragment.DetailPersonFragment;

/**
 * 详情: a person, a date order or a location; the last two set their own titles.
 */
public class DetailActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        if ("rumo://detail/person".endsWith(path)) {
            // Own profile: edit; anyone else: more (block and report).
            updateOptionsMenu(args.getBoolean("extra_show_edit_menu") ? R.menu.host_edit : R.menu.host_more);
            return new DetailPersonFragment();
        } else if ("rumo://detail/order".endsWith(path)) {
            return new DetailDateFragment();
        } else if ("rumo://detail/location".endsWith(path)) {
            return new DetailLocationFragment();
        }
        return null;
    }
}
