package com.soldaro.liveness.view_controller;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belmevan.android.R;
import com.oliveapp.camerasdk.CameraManager;
import com.oliveapp.face.livenessdetectionviewsdk.verification_controller.VerificationController;
import com.oliveapp.face.livenessdetectionviewsdk.verification_controller.VerificationControllerListenerIF;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

/**
 * Base screen of the face liveness check. It opens the front camera, feeds every preview frame
 * to the verification controller and hands the controller's reports to the overridable callbacks
 * below. onPreviewFrame is only a hook: frames reach the controller whether or not a subclass
 * calls super.
 */
public class LivenessDetectionMainActivity extends Activity implements VerificationControllerListenerIF {

    private CameraManager.CameraProxy camera;
    private VerificationController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness);

        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        camera = CameraManager.instance().cameraOpen(cameraId);
        // The controller reports onInitializeSucc, or onInitializeFail when there is no camera.
        controller = new VerificationController(camera, this);
        if (camera != null) {
            camera.setPreviewDataCallback(new Handler(Looper.getMainLooper()), new CameraManager.CameraPreviewDataCallback() {
                @Override
                public void onPreviewFrame(byte[] data, CameraManager.CameraProxy proxy, int nFramesProcessed) {
                    LivenessDetectionMainActivity.this.onPreviewFrame(data, proxy, nFramesProcessed);
                    controller.onPreviewFrame(data, proxy);
                }
            });
            camera.startPreview();
        }
    }

    @Override
    protected void onDestroy() {
        controller.uninit();
        if (camera != null) {
            camera.release();
        }
        super.onDestroy();
    }

    /**
     * Starts the action sequence; the controller then reports actions and the result.
     */
    public void startVerification() {
        controller.startVerification();
    }

    @Override
    public void onInitializeSucc() {
    }

    @Override
    public void onInitializeFail(Throwable throwable) {
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames) {
    }

    @Override
    public void onLivenessFail(int errorType, LivenessDetectionFrames livenessDetectionFrames) {
    }

    @Override
    public void onActionChanged(int previousActionId, int currentActionType, int currentActionId, int previousActionConsumedTime) {
    }

    /**
     * Called with each preview frame before the controller sees it.
     */
    public void onPreviewFrame(byte[] rawBytes, CameraManager.CameraProxy cameraProxy, int nFramesProcessed) {
    }
}
