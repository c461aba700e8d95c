package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.R;
import com.belmevan.android.fragment.GridGiftFragment;
import com.belmevan.android.fragment.GridMyPhotosFragment;
import com.belmevan.android.fragment.GridSystemPhotosFragment;

/**
 * 宫格: photo grids and the gift grid, whose mode is the route itself.
 */
public class GridActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        if ("rumo://grid/my_photos".endsWith(path)) {
            // The fragment sets its own title and album menus.
            return new GridMyPhotosFragment();
        } else if ("rumo://grid/system_photos".endsWith(path)) {
            hideToolbar();
            return new GridSystemPhotosFragment();
        } else if ("rumo://grid/buy_small_gift".endsWith(path)) {
            return gift("rumo://grid/buy_small_gift", R.string.host_buy_gift, args);
        } else if ("rumo://grid/buy_gift".endsWith(path)) {
            return gift("rumo://grid/buy_gift", R.string.host_buy_gift, args);
        } else if ("rumo://grid/my_gifts".endsWith(path)) {
            // The gift wall leads to the store.
            updateOptionsMenu(R.menu.host_store);
            return gift("rumo://grid/my_gifts", R.string.host_my_gifts, args);
        } else if ("rumo://grid/gift_store".endsWith(path)) {
            return gift("rumo://grid/gift_store", R.string.host_gift_store, args);
        } else if ("rumo://grid/choose_gift_register".endsWith(path)) {
            return gift("rumo://grid/choose_gift_register", R.string.host_choose_gift, args);
        } else if ("rumo://grid/choose_gift".endsWith(path)) {
            return gift("rumo://grid/choose_gift", R.string.host_choose_gift, args);
        }
        return null;
    }

    private Fragment gift(String route, int titleResId, Bundle args) {
        // GridGiftFragment reads its mode from extra_type as the full route.
        args.putString("extra_type", route);
        setToolbarTitle(titleResId);
        return new GridGiftFragment();
    }
}
