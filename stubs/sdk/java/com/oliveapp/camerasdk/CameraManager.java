// Stand-in for the oliveapp camera SDK's CameraManager (proprietary, not served). A camera device: it
// opens android.hardware.Camera for its parameters and, while previewing, feeds a frame it draws itself
// (NV21: a bright face-like oval on a dark ground) to the preview callback every 100 ms.
package com.oliveapp.camerasdk;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;

public class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    public static CameraManager instance() {
        return INSTANCE;
    }

    public interface CameraPreviewDataCallback {
        void onPreviewFrame(byte[] data, CameraProxy camera, int nFramesProcessed);
    }

    /**
     * Opens the camera with the given id; null when it cannot be opened.
     */
    public CameraProxy cameraOpen(int cameraId) {
        try {
            return new CameraProxy(Camera.open(cameraId));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static class CameraProxy {
        private static final int WIDTH = 640;
        private static final int HEIGHT = 480;

        private final Camera camera;
        private final Camera.Parameters parameters;
        private Handler handler;
        private CameraPreviewDataCallback callback;
        private byte[] frame;
        private int framesProcessed;

        private final Runnable nextFrame = new Runnable() {
            @Override public void run() {
                framesProcessed++;
                callback.onPreviewFrame(getFrame(), CameraProxy.this, framesProcessed);
                handler.postDelayed(this, 100);
            }
        };

        CameraProxy(Camera camera) {
            this.camera = camera;
            parameters = camera.getParameters();
            parameters.setPreviewSize(WIDTH, HEIGHT);
            parameters.setPreviewFormat(ImageFormat.NV21);
        }

        public Camera getCamera() {
            return camera;
        }

        public Camera.Parameters getParameters() {
            return parameters;
        }

        /**
         * Frames go to the callback on the given handler's thread once startPreview is called.
         */
        public void setPreviewDataCallback(Handler handler, CameraPreviewDataCallback callback) {
            stopPreview();
            this.handler = handler;
            this.callback = callback;
        }

        public void startPreview() {
            stopPreview();
            if (handler != null && callback != null) {
                handler.post(nextFrame);
            }
        }

        public void stopPreview() {
            if (handler != null) {
                handler.removeCallbacks(nextFrame);
            }
        }

        public void release() {
            stopPreview();
            camera.release();
        }

        /**
         * The current preview frame in NV21: luma 200 inside a centred oval, 40 outside, neutral chroma.
         */
        public byte[] getFrame() {
            if (frame == null) {
                frame = new byte[WIDTH * HEIGHT * 3 / 2];
                float rx = WIDTH / 5f, ry = HEIGHT / 3f;
                for (int y = 0; y < HEIGHT; y++) {
                    for (int x = 0; x < WIDTH; x++) {
                        float dx = (x - WIDTH / 2f) / rx, dy = (y - HEIGHT / 2f) / ry;
                        frame[y * WIDTH + x] = (byte) (dx * dx + dy * dy <= 1 ? 200 : 40);
                    }
                }
                java.util.Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
            }
            return frame;
        }
    }
}
