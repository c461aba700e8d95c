/*
 * Holds the views of the photo camera screen: an image container, a type button, an action panel
 * with beauty, shoot and shooting buttons, and a finish panel. Click handlers are bound for those
 * buttons and for back, recapture, finish and rotate; back closes the host activity.
 */
package com.belmevan.android.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;

public class PhotoCameraFragment extends BaseFragment {

  @BindView(R.id.image_container)
  FrameLayout imageContainer;

  @BindView(R.id.type_button)
  ImageView typeButton;

  // Action panel.
  @BindView(R.id.action_panel)
  RelativeLayout actionPanel;
  @BindView(R.id.beauty_button)
  ImageView beautyButton;
  @BindView(R.id.shoot_button)
  ImageView shootButton;
  @BindView(R.id.shooting_button)
  ImageView shootingButton;

  // Finish panel.
  @BindView(R.id.finish_panel)
  RelativeLayout finishPanel;

  @OnClick(R.id.back_button) void clickBack() {
    // Finishes the whole host activity rather than only removing this fragment.
    getActivity().finish();
  }

  @OnClick(R.id.type_button) void clickType() {

  }

  @OnClick(R.id.beauty_button) void clickBeauty() {

  }

  @OnClick(R.id.shoot_button) void clickShoot() {

  }

  @OnClick(R.id.recapture_button) void clickRecapture() {

  }

  @OnClick(R.id.finish_button) void clickFinish() {

  }

  @OnClick(R.id.rotate_button) void clickRotate() {

  }

  /**
   * The fragment_photo_camera layout must contain every id bound above, including those of the
   * click-only buttons.
   */
  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_photo_camera;
  }
}
