package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.R;
import com.belmevan.android.fragment.BlackListFragment;
import com.belmevan.android.fragment.DetailsListFragment;
import com.belmevan.android.fragment.OrderListFragment;
import com.belmevan.android.fragment.RecommendListFragment;

/**
 * 列表: blacklist, date orders, invited people and bill details.
 */
public class ListActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        if ("rumo://list/blacklist".endsWith(path)) {
            setToolbarTitle(R.string.host_blacklist);
            return new BlackListFragment();
        } else if ("rumo://list/order".endsWith(path)) {
            setToolbarTitle(R.string.host_order_list);
            return new OrderListFragment();
        } else if ("rumo://list/recommendlist".endsWith(path)) {
            setToolbarTitle(R.string.host_recommend_list);
            return new RecommendListFragment();
        } else if ("rumo://list/details".endsWith(path)) {
            setToolbarTitle(R.string.host_details_list);
            return new DetailsListFragment();
        }
        return null;
    }
}
