/*
 * Holds the views of the avatar camera screen and click handlers for its recapture and finish
 * buttons. onCreateView takes the root view returned by super.onCreateView and passes it to
 * ButterKnife.bind, which fills the @BindView fields and hooks the @OnClick methods.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;

public class ModifyAvatarCameraFragment extends BaseFragment {

    @BindView(R.id.camera_container)
    FrameLayout cameraContainer;
    @BindView(R.id.capture_panel)
    LinearLayout capturePanel;
    @BindView(R.id.open_beauty)
    TextView openBeauty;
    @BindView(R.id.close_beauty)
    TextView closeBeauty;
    @BindView(R.id.capture_button)
    ImageView captureButton;
    @BindView(R.id.captured_panel)
    FrameLayout capturedPanel;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_modify_avatar_camera;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView because it needs the returned root; a missing
        // required id fails here.
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.recapture_button)
    void clickRecapture() {

    }

    @OnClick(R.id.finish_button)
    void clickFinish() {

    }
}
