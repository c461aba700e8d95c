/*
 * Shows a photo grid with a bottom panel and a delete button. It binds its views itself in
 * onCreateView, after BaseFragment inflates the layout.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;

public class ListPhotoFragment extends BaseFragment {
    @BindView(R.id.photo_grid)
    GridView photoGrid;
    @BindView(R.id.bottom_panel)
    FrameLayout bottomPanel;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list_photo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView, because it binds from the view that call
        // returns.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.delete_button)
    void clickDelete() {

    }
}
