package com.belmevan.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmevan.android.fragment.WebViewFragment;

/**
 * 网页: rumo://web?url=..., the fragment reads the page as extra_url and titles itself.
 */
public class WebActivity extends HostActivity {

    @Override
    protected Fragment route(String path, Bundle args) {
        // Nav.toWeb passes the page in the url query parameter.
        args.putString("extra_url", getIntent().getData().getQueryParameter("url"));
        return new WebViewFragment();
    }
}
