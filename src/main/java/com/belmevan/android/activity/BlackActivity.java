package com.belmevan.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belmevan.android.R;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.config.UserConfig;

/**
 * 隐私屏: covers the app in black when it comes back to the foreground in privacy mode. The
 * user's lock spot (UserBean.lockScreenX/Y, fractions of the screen) lets them back in with a tap
 * there; with no spot set any tap does, and a hint says so. Back leaves the app hidden.
 */
public class BlackActivity extends Activity {

    private float touchX = -1;
    private float touchY = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_black);

        final UserBean user = UserConfig.isLogined() ? UserConfig.getUserProfile().user : null;
        final boolean hasSpot = user != null && !TextUtils.isEmpty(user.lockScreenX) && !TextUtils.isEmpty(user.lockScreenY);
        // The hint would give a set spot away.
        findViewById(R.id.black_hint).setVisibility(hasSpot ? View.INVISIBLE : View.VISIBLE);

        View cover = findViewById(R.id.black_cover);
        cover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                return false;
            }
        });
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasSpot || isNear(v, Float.parseFloat(user.lockScreenX), Float.parseFloat(user.lockScreenY))) {
                    finish();
                }
            }
        });
    }

    /**
     * Whether the last touch was within 48dp of the spot.
     */
    private boolean isNear(View v, float x, float y) {
        float radius = 48 * getResources().getDisplayMetrics().density;
        return Math.hypot(touchX - x * v.getWidth(), touchY - y * v.getHeight()) <= radius;
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
