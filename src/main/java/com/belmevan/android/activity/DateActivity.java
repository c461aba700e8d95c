package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.R;
import com.belmevan.android.fragment.CancelDateReasonFragment;
import com.belmevan.android.fragment.ChooseDatePlaceFragment;
import com.belmevan.android.fragment.InviteDateFragment;
import com.belmevan.android.fragment.RateDateFragment;
import com.belmevan.android.fragment.SearchPlaceFragment;
import com.belmevan.android.fragment.ViewPlaceFragment;

/**
 * 约会: inviting, places, rating and cancelling.
 */
public class DateActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        if ("rumo://date/choose_place".endsWith(path)) {
            setToolbarTitle(R.string.host_choose_place);
            return new ChooseDatePlaceFragment();
        } else if ("rumo://date/view_place".endsWith(path)) {
            // No title or menu is set here, so the place screen shows the bare transparent toolbar
            // with its back arrow.
            return new ViewPlaceFragment();
        } else if ("rumo://date/search_place".endsWith(path)) {
            hideToolbar();
            return new SearchPlaceFragment();
        } else if ("rumo://date/invite".endsWith(path)) {
            hideToolbar();
            return new InviteDateFragment();
        } else if ("rumo://date/rate".endsWith(path)) {
            setToolbarTitle(R.string.host_rate_date);
            return new RateDateFragment();
        } else if ("rumo://date/cancel".endsWith(path)) {
            setToolbarTitle(R.string.host_cancel_date);
            return new CancelDateReasonFragment();
        }
        return null;
    }
}
