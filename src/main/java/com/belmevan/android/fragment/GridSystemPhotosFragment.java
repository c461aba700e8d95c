/*
 * Binds an arrow, a photo grid and a scrollable album container from its layout, and finishes the
 * host activity when the cancel control is tapped.
 */
package com.belmevan.android.fragment;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;

public class GridSystemPhotosFragment extends BaseFragment {
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.photo_grid)
    GridView photoGrid;
    @BindView(R.id.album_container)
    LinearLayout albumContainer;
    @BindView(R.id.album_scroll)
    ScrollView albumScroll;


    @OnClick(R.id.cancel)
    void clickCancel() {
        getActivity().finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_grid_system_photos;
    }

}
