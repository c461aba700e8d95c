package com.belmevan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.belmevan.android.R;
import com.belmevan.base.activity.ToolbarActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the rumo:// hosts that work like UserActivity: the subclass picks the fragment from the
 * path, all intent extras become its arguments and it goes into R.id.frame_container. Results of
 * requests the fragment starts reach it through FragmentActivity.onActivityResult.
 */
public abstract class HostActivity extends ToolbarActivity {

    protected Fragment fragment;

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

    /**
     * Returns the fragment for the path ("rumo://host/name".endsWith(path)), or null when nothing
     * matches. It may set the title and menu and add arguments to args.
     */
    protected abstract Fragment route(String path, Bundle args);

    private void handleIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Bundle args = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            fragment = route(intent.getData().getPath(), args);

            // An unmatched path adds no fragment, so the container stays empty. An activity made
            // anew (rotation, process death) keeps the fragment restored with its saved state, so
            // results the fragment asked for still reach it.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (restored != null) {
                fragment = restored;
            } else if (fragment != null) {
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragments declare no options menu, so the host's items are passed on to them.
        if (fragment != null && fragment.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For fragments that draw their own back or cancel button.
     */
    protected void hideToolbar() {
        toolbar.setVisibility(View.GONE);
        toolbarLine.setVisibility(View.GONE);
    }
}
