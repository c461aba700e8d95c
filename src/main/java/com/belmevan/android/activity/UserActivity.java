/*
 * Shows one account screen (login, register, forget-password, code or forget-create), chosen by
 * the path of the launching URI. The screen sits under a transparent toolbar with a back arrow.
 * The intent's extras become the fragment's arguments. Only the login screen adds a "forget" link
 * on the right of the toolbar.
 */
package com.belmevan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmevan.android.R;
import com.belmevan.android.fragment.CodeFragment;
import com.belmevan.android.fragment.ForgetCreateFragment;
import com.belmevan.android.fragment.ForgetFragment;
import com.belmevan.android.fragment.LoginFragment;
import com.belmevan.android.fragment.RegisterFragment;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

public class UserActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        transparentToolbar();
        setTitle("");

        handleIntent(getIntent());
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

    private void handleIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Fragment fragment = null;
            String path = intent.getData().getPath();
            if ("rumo://user/login".endsWith(path)) {
                addForgetLink();
                fragment = new LoginFragment();
            } else if ("rumo://user/register".endsWith(path)) {
                fragment = new RegisterFragment();
            } else if ("rumo://user/forget".endsWith(path)) {
                fragment = new ForgetFragment();
            } else if ("rumo://user/code".endsWith(path)) {
                fragment = new CodeFragment();
            } else if ("rumo://user/forget_create".endsWith(path)) {
                fragment = new ForgetCreateFragment();
            }

            // If no route matched, no transaction runs and the container keeps whatever it held.
            if (fragment != null) {
                // All intent extras are forwarded as the fragment's arguments; if there are none,
                // the fragment gets no arguments at all.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            }
        }
    }

    private void addForgetLink() {
        TextView forgetView = (TextView) ViewUtil.inflate(this, R.layout.textview_forget);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // 16dp in pixels, which keeps the link off the right edge.
        lp.rightMargin = (int) (getResources().getDisplayMetrics().density * 16);
        forgetView.setLayoutParams(lp);
        toolbarContainer.addView(forgetView);

        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the account flow on the forget-password route using the clicked view's
                // context.
                Nav.to(v.getContext(), "rumo://user/forget");
            }
        });
    }
}
