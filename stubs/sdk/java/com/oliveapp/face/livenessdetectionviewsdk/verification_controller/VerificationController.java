// Stand-in for the oliveapp liveness verification controller (proprietary, native face models, not
// served). A face-detection device: it looks for a face in each camera frame it is given (a bright
// centre against a darker border) and walks a fixed action sequence, three face frames per action.
// Success reports the last frame; 30 frames in a row without a face report a failure.
package com.oliveapp.face.livenessdetectionviewsdk.verification_controller;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.oliveapp.camerasdk.CameraManager;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

public class VerificationController {

    public static final int ERROR_NO_FACE = 1;

    // action types in the order asked: blink, open mouth, shake head
    private static final int[] ACTION_TYPES = {1, 3, 5};
    private static final int FRAMES_PER_ACTION = 3;
    private static final int MAX_FRAMES_WITHOUT_FACE = 30;

    private final VerificationControllerListenerIF listener;
    private boolean verifying;
    private int actionId;
    private int faceFrames;
    private int missedFrames;
    private long actionStart;

    /**
     * Initialises on the main thread: success with a camera, failure without one.
     */
    public VerificationController(final CameraManager.CameraProxy camera, VerificationControllerListenerIF listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (camera != null) {
                    VerificationController.this.listener.onInitializeSucc();
                } else {
                    VerificationController.this.listener.onInitializeFail(new IllegalStateException("camera not available"));
                }
            }
        });
    }

    public void startVerification() {
        verifying = true;
        actionId = 0;
        faceFrames = 0;
        missedFrames = 0;
    }

    public void uninit() {
        verifying = false;
    }

    /**
     * Feeds one preview frame; call on the main thread.
     */
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        if (!verifying) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        LivenessDetectionFrames frames = new LivenessDetectionFrames(data, size.width, size.height);
        if (!hasFace(data, size.width, size.height)) {
            if (++missedFrames >= MAX_FRAMES_WITHOUT_FACE) {
                verifying = false;
                listener.onLivenessFail(ERROR_NO_FACE, frames);
            }
            return;
        }
        missedFrames = 0;
        if (faceFrames % FRAMES_PER_ACTION == 0) {
            int step = faceFrames / FRAMES_PER_ACTION;
            long now = SystemClock.uptimeMillis();
            int consumed = actionId == 0 ? 0 : (int) (now - actionStart);
            actionStart = now;
            int previous = actionId;
            if (step == ACTION_TYPES.length) {
                verifying = false;
                listener.onActionChanged(previous, 0, 0, consumed);
                listener.onLivenessSuccess(frames);
                return;
            }
            actionId = step + 1;
            listener.onActionChanged(previous, ACTION_TYPES[step], actionId, consumed);
        }
        faceFrames++;
    }

    // A face shows as a centre whose mean luma is well above the border's.
    private static boolean hasFace(byte[] data, int w, int h) {
        if (data == null || data.length < w * h) {
            return false;
        }
        long centre = 0, border = 0;
        int nc = 0, nb = 0;
        for (int y = 0; y < h; y += 4) {
            for (int x = 0; x < w; x += 4) {
                int v = data[y * w + x] & 0xff;
                if (Math.abs(x - w / 2) < w / 8 && Math.abs(y - h / 2) < h / 6) {
                    centre += v;
                    nc++;
                } else if (x < w / 10 || x >= w - w / 10) {
                    border += v;
                    nb++;
                }
            }
        }
        return nc > 0 && nb > 0 && centre / nc > border / nb + 50;
    }
}
