/*
 * Supplies the fragment_list layout to BaseFragment and adds no behavior of its own.
 */
package com.belmevan.android.fragment;

import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;

public class ListFragment extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list;
    }
}
