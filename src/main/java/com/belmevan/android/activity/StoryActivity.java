package com.belmevan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belmevan.android.R;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页 (rumo://story, the launcher): a logged-in user goes straight to home; anyone else logs
 * in or registers first, and home opens once either screen returns RESULT_OK.
 */
public class StoryActivity extends BaseActivity {

    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_REGISTER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserConfig.isLogined()) {
            toHome();
            return;
        }

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.forResult(StoryActivity.this, "rumo://user/login", REQUEST_LOGIN);
            }
        });
        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.forResult(StoryActivity.this, "rumo://user/register", REQUEST_REGISTER);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_story;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login and the register chain both end with RESULT_OK once the profile is saved.
        if (resultCode == RESULT_OK) {
            toHome();
        }
    }

    private void toHome() {
        Nav.to(this, "rumo://home/index");
        finish();
    }
}
