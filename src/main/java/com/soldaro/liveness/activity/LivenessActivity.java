package com.soldaro.liveness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldaro.liveness.view_controller.LivenessDetectionMainActivity;
import com.oliveapp.camerasdk.CameraManager;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.belmevan.android.R;

import java.io.ByteArrayOutputStream;

/**
 * Camera frames arrive through onPreviewFrame. The frame in hand when the first liveness action
 * starts is what gets returned to the caller as the face image.
 */
public class LivenessActivity extends LivenessDetectionMainActivity {

    @BindView(R.id.start_layout)
    LinearLayout startLayout;
    @BindView(R.id.identify_tip)
    TextView identifyTip;
    @BindView(R.id.preview_layout)
    RelativeLayout previewLayout;

    private Camera.Parameters parameters;
    private byte[] previewBytes;
    private byte[] tmpBytes;
    /**
     * Set when the user taps start, so verification begins again once initialization succeeds.
     */
    private boolean toVerify = false;

    @OnClick(R.id.start_identify)
    void clickIdentify() {
        toVerify = true;
        startLayout.setVisibility(View.INVISIBLE);
        previewLayout.setVisibility(View.VISIBLE);
        startVerification();
    }

    @OnClick(R.id.cancel_button)
    void clickCancel() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        String tip = getString(R.string.click_agree);
        identifyTip.setText(Html.fromHtml(tip));
    }

    @Override
    public void onInitializeSucc() {
        super.onInitializeSucc();
        if (toVerify) {
            super.startVerification();
            // Cleared so that a later initialization success does not start verification a second
            // time.
            toVerify = false;
        }
    }

    @Override
    public void onInitializeFail(Throwable throwable) {
        super.onInitializeFail(throwable);
        Toast.makeText(this, R.string.init_failed_identify, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames) {
        super.onLivenessSuccess(livenessDetectionFrames);

        Intent intent = new Intent();
        // This is null when no action ever started, because no frame was kept then.
        intent.putExtra("extra_face", getPreviewBmpBytes());
        setResult(Activity.RESULT_OK, intent);
        finish();

        Toast.makeText(this, R.string.toast_identify_success, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActionChanged(int previousActionId, int currentActionType, int currentActionId, int previousActionConsumedTime) {
        super.onActionChanged(previousActionId, currentActionType, currentActionId, previousActionConsumedTime);
        // keep the frame captured when the first action begins
        if (previousActionId == 0 && currentActionId != 0) {
            previewBytes = tmpBytes;
        }
    }

    /**
     * Turns the kept YUV frame into JPEG bytes rotated by 270 degrees. A 640x480 preview comes out
     * as 480x640.
     */
    private byte[] getPreviewBmpBytes() {
        if (previewBytes != null) {
            // parameters is not null here because it is set in the same callback that sets
            // tmpBytes.
            int format = parameters.getPreviewFormat();
            int w = parameters.getPreviewSize().width;
            int h = parameters.getPreviewSize().height;

            Rect rect = new Rect(0, 0, w, h);
            YuvImage yuvImg = new YuvImage(previewBytes, format, w, h, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 图片质量为0-100
            yuvImg.compressToJpeg(rect, 100, out);
            byte[] rawImage = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

            bitmap = rotateBitmap(270, bitmap);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
            return baos.toByteArray();
        }

        return null;
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 拿到当前相机的预览数据rawBytes和相机参数.
     */
    @Override
    public void onPreviewFrame(final byte[] rawBytes, CameraManager.CameraProxy cameraProxy, int nFramesProcessed) {
        tmpBytes = rawBytes;
        parameters = cameraProxy.getParameters();
    }

    @Override
    public void onLivenessFail(int errorType, LivenessDetectionFrames livenessDetectionFrames) {
        super.onLivenessFail(errorType, livenessDetectionFrames);

        // 提示失败后延时退出当前activity
        Toast.makeText(this, R.string.toast_identify_failed, Toast.LENGTH_LONG).show();
        // The 2000 ms delay gives the failure toast time to be seen before the screen closes.
        previewLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
