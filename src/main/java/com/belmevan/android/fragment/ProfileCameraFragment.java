/*
 * Runs a front-camera photo screen: the camera is opened when the preview surface is created, or
 * on resume if the surface still exists, and it is released on pause or when the surface is
 * destroyed. The shared camera field is null whenever no camera is held. Tapping capture writes
 * the JPEG bytes to a time-named file under the app's files directory and shows that photo.
 * Recapture hides the photo and restarts the preview, and finish returns the saved path to the
 * calling activity. A two-state beauty toggle slides its panels with margin animations, and its
 * starting state follows the user's sex field from the arguments.
 */
package com.belmevan.android.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmevan.android.R;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.util.FileUtil;
import com.belmevan.base.fragment.BaseFragment;

import java.io.FileOutputStream;
import java.io.IOException;

public class ProfileCameraFragment extends BaseFragment {

    @BindView(R.id.capture_panel)
    LinearLayout capturePanel;
    @BindView(R.id.open_beauty_panel)
    FrameLayout openBeautyPanel;
    @BindView(R.id.open_beauty)
    TextView openBeauty;
    @BindView(R.id.close_beauty)
    TextView closeBeauty;
    @BindView(R.id.close_beauty_panel)
    FrameLayout closeBeautyPanel;
    @BindView(R.id.capture_button)
    ImageView captureButton;
    @BindView(R.id.video_capture_tip)
    TextView videoCaptureTip;
    @BindView(R.id.captured_panel)
    FrameLayout capturedPanel;
    @BindView(R.id.image_container)
    FrameLayout imageContainer;
    @BindView(R.id.finish_button)
    ImageView finishButton;
    @BindView(R.id.video_tip)
    TextView videoTip;
    @BindView(R.id.video_progress)
    ProgressBar videoProgress;
    @BindView(R.id.camera_container)
    SurfaceView cameraContainer;
    @BindView(R.id.taken_picture)
    ImageView takenPicture;

    /**
     * True when the open side of the beauty toggle is selected; initBeauty sets it, and the click
     * handlers flip it before animating so a repeated tap returns early.
     */
    private boolean beautyOpen;
    /**
     * Lets onResume reopen the camera only while a surface exists to draw on; before the first
     * surfaceCreated callback, that callback opens the camera itself.
     */
    private boolean surfaceCreated = false;
    /**
     * The open front camera, or null when none is held; clearCamera releases and nulls it, so a
     * released camera is never used or released again.
     */
    private Camera camera;
    private UserBean userBean;
    /**
     * The launch type from the arguments; the value "video" reveals the video tip and progress
     * views.
     */
    private String type;
    /**
     * Path of the last saved photo, or null if that save failed; clickFinish hands it to the
     * caller.
     */
    private String filePath;

    @OnClick(R.id.cancel_button)
    void clickCancel() {
        getActivity().finish();
    }

    @OnClick(R.id.capture_button)
    void clickCapture() {
        // No front camera, or it was busy: there is nothing to capture with.
        if (camera == null) {
            return;
        }
        // The callback is passed as the JPEG callback, so data holds the compressed image. Inside
        // it, camera refers to the callback's argument, not the field.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                camera.stopPreview();
                // A failed write returns null here; see savePhoto.
                filePath = savePhoto(data);
                // A photo that could not be written is not offered; the preview goes on.
                if (filePath == null) {
                    camera.startPreview();
                    return;
                }
                // Decodes the written file, not the in-memory bytes, then swaps the capture
                // controls for the captured ones.
                takenPicture.setImageBitmap(BitmapFactory.decodeFile(filePath));
                takenPicture.setVisibility(View.VISIBLE);
                capturePanel.setVisibility(View.INVISIBLE);
                capturedPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.recapture_button)
    void clickRecapture() {
        // Dropping the bitmap releases the decoded photo before the live preview returns.
        takenPicture.setImageBitmap(null);
        takenPicture.setVisibility(View.INVISIBLE);
        capturePanel.setVisibility(View.VISIBLE);
        capturedPanel.setVisibility(View.INVISIBLE);
        // The camera may have been released by a pause, so the preview is restarted only if one is
        // held.
        if (camera != null) {
            camera.startPreview();
        }
    }

    @OnClick(R.id.finish_button)
    void clickFinish() {
        Intent intent = new Intent();
        intent.putExtra("extra_path", filePath);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @OnClick(R.id.open_beauty_panel)
    void clickOpenBeauty() {
        // Already open, so a second tap does nothing.
        if (beautyOpen) {
            return;
        }
        // The flag flips before the animation so taps are rejected at once, and both panels stay
        // disabled until the final frame re-enables them.
        beautyOpen = !beautyOpen;
        final int margin = getResources().getDimensionPixelOffset(R.dimen.beauty_margin);
        openBeautyPanel.setEnabled(false);
        closeBeautyPanel.setEnabled(false);
        // Runs from 0 to the beauty_margin offset over 300 ms. For a 30 px margin, a frame value
        // of 12 gives the open panel a left margin of 12 and the close panel a right margin of 18,
        // so the two margins always sum to the margin.
        final ValueAnimator animator = ValueAnimator.ofInt(0, margin);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams openParams = (LinearLayout.LayoutParams) openBeautyPanel.getLayoutParams();
                LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) closeBeautyPanel.getLayoutParams();
                int animatedValue = (int) animation.getAnimatedValue();
                openParams.leftMargin = animatedValue;
                closeParams.rightMargin = margin - animatedValue;
                openBeautyPanel.setLayoutParams(openParams);
                closeBeautyPanel.setLayoutParams(closeParams);
                // Only the last frame equals margin, so the selection and the text sizes (16 for
                // the selected side, 14 for the other) are applied once, at the end.
                if (margin == animatedValue) {
                    openBeautyPanel.setEnabled(true);
                    closeBeautyPanel.setEnabled(true);
                    openBeauty.setSelected(true);
                    closeBeauty.setSelected(false);
                    openBeauty.setTextSize(16);
                    closeBeauty.setTextSize(14);
                }
            }
        });
        animator.start();
    }

    @OnClick(R.id.close_beauty_panel)
    void clickCloseBeauty() {
        // Already closed, so the tap is ignored.
        if (!beautyOpen) {
            return;
        }
        beautyOpen = !beautyOpen;
        final int margin = getResources().getDimensionPixelOffset(R.dimen.beauty_margin);
        openBeautyPanel.setEnabled(false);
        closeBeautyPanel.setEnabled(false);
        final ValueAnimator animator = ValueAnimator.ofInt(0, margin);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams openParams = (LinearLayout.LayoutParams) openBeautyPanel.getLayoutParams();
                LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) closeBeautyPanel.getLayoutParams();
                int animatedValue = (int) animation.getAnimatedValue();
                // This mirrors the open animation: the open panel's left margin shrinks from
                // margin to 0 while the close panel's right margin grows from 0 to margin.
                openParams.leftMargin = margin - animatedValue;
                closeParams.rightMargin = animatedValue;
                openBeautyPanel.setLayoutParams(openParams);
                closeBeautyPanel.setLayoutParams(closeParams);
                if (margin == animatedValue) {
                    openBeautyPanel.setEnabled(true);
                    closeBeautyPanel.setEnabled(true);
                    openBeauty.setSelected(false);
                    closeBeauty.setSelected(true);
                    openBeauty.setTextSize(14);
                    closeBeauty.setTextSize(16);
                }
            }
        });
        animator.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both arguments must be read before bindInitControl, which uses userBean and type.
        this.userBean = (UserBean) getSerializableArgument("extra_user");
        this.type = getStringArgument("extra_type");
        bindInitControl();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause frees the camera; onResume opens it again.
        clearCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopen the camera if the surface survived the pause
        if (camera == null && surfaceCreated) {
            camera = openFrontCamera();
            if (camera != null) {
                showPreview(camera, cameraContainer.getHolder());
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile_camera;
    }

    private String getFileDir() {
        return getContext().getFilesDir() + "/upload/";
    }

    private String savePhoto(byte[] data) {
        String fileDir = getFileDir();
        FileUtil.mkdir(fileDir);
        // The file is named by the current time in milliseconds, with no extension.
        String filePath = fileDir + System.currentTimeMillis();
        // Try-with-resources closes the stream. Any exception yields null, and the capture
        // callback then restarts the preview instead of showing a photo.
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return filePath;
    }

    private void bindInitControl() {
        // When sex is 1, the three views are selected and beauty starts closed. When it is 0, they
        // are deselected and beauty starts open. Any other value leaves the views as laid out and
        // beautyOpen false.
        if (userBean.sex == 1) {
            captureButton.setSelected(true);
            finishButton.setSelected(true);
            videoCaptureTip.setSelected(true);
            initBeauty(false);
        } else if (userBean.sex == 0) {
            captureButton.setSelected(false);
            finishButton.setSelected(false);
            videoCaptureTip.setSelected(false);
            initBeauty(true);
        }
        if (TextUtils.equals(type, "video")) {
            videoCaptureTip.setVisibility(View.VISIBLE);
            videoTip.setVisibility(View.VISIBLE);
            videoProgress.setVisibility(View.VISIBLE);
        }
        // The camera is first opened from surfaceCreated, not from onViewCreated, so it never
        // starts before the surface exists.
        cameraContainer.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceCreated = true;
                initCameraAndPreview(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Restarts the preview against the changed surface.
                if (camera != null) {
                    camera.stopPreview();
                    showPreview(camera, holder);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the flag keeps onResume from reopening the camera with no surface.
                surfaceCreated = false;
                clearCamera();
            }
        });
    }

    private void initCameraAndPreview(SurfaceHolder holder) {
        camera = openFrontCamera();
        if (camera != null) {
            showPreview(camera, holder);
        }
    }

    /**
     * Returns the first front-facing camera that opens. If opening one throws, for example when it
     * is in use, the loop tries later front cameras, and null means none opened.
     */
    private Camera openFrontCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    return Camera.open(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void showPreview(Camera camera, SurfaceHolder surfaceHolder) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(cameraContainer.getWidth(), cameraContainer.getHeight());
            camera.setPreviewDisplay(surfaceHolder);
            // Turns the preview 90 degrees for portrait display.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void clearCamera() {
        if (camera != null) {
            // Stops the preview and detaches the preview callback before release. Nulling the
            // field lets onResume and the click guards see that no camera is held.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    // Places the beauty toggle panels without animation
    private void initBeauty(boolean beautyOpen) {
        LinearLayout.LayoutParams openParams = (LinearLayout.LayoutParams) openBeautyPanel.getLayoutParams();
        LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) closeBeautyPanel.getLayoutParams();
        if (beautyOpen) {
            openParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.beauty_margin);
            closeParams.rightMargin = 0;
            openBeauty.setSelected(true);
            closeBeauty.setSelected(false);
            openBeauty.setTextSize(16);
            closeBeauty.setTextSize(14);
        } else {
            openParams.leftMargin = 0;
            closeParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.beauty_margin);
            closeBeauty.setSelected(true);
            openBeauty.setSelected(false);
            closeBeauty.setTextSize(16);
            openBeauty.setTextSize(14);
        }
        openBeautyPanel.setLayoutParams(openParams);
        closeBeautyPanel.setLayoutParams(closeParams);
        // Storing the state keeps the click handlers' early returns in step with what is drawn.
        this.beautyOpen = beautyOpen;
    }
}
