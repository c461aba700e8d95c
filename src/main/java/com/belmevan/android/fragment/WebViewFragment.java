/*
 * Hosts a WebView that loads the URL passed in the extra_url argument and copies the page title
 * into the host activity's toolbar. onViewCreated reads the URL and configures the WebView, and
 * startLoad, an AsyncLoadFragment override, loads that URL. The fragment's resume, pause and
 * destroy callbacks forward to the WebView. Destroy also nulls the field, which is why the helpers
 * check for null. Titles come from the chrome client as they are received and from the page client
 * when loading ends.
 */
package com.belmevan.android.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.belmevan.android.R;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.fragment.AsyncLoadFragment;

public class WebViewFragment extends AsyncLoadFragment {

    @BindView(R.id.webview)
    WebView webView;

    /**
     * Read once in onViewCreated; updateTitle compares page titles against it.
     */
    private String url;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url = getStringArgument("extra_url");
        initValues();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        pauseWebView();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the base class tears down. Afterwards webView is null, and
        // the pause and resume helpers return early.
        destroyWebView();
        super.onDestroy();
    }

    private void destroyWebView() {
        if (webView != null) {
            // Child views are removed before destroy, and the field is cleared so no later call
            // reaches a destroyed WebView.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private void pauseWebView() {
        if (webView == null) {
            return;
        }
        webView.onPause();
    }

    private void resumeWebView() {
        if (webView == null) {
            return;
        }
        webView.onResume();
    }

    private void initValues() {

        webView.getSettings().setJavaScriptEnabled(true);
        // The mixed-content setting exists only from Lollipop on, so it is applied behind the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 缩放设置
        webView.getSettings().setSupportZoom(true);

        //缓存设置
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabasePath(
                "/data/data/" + getActivity().getPackageName()
                        + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // 设置客户端
        webView.setWebViewClient(newWebViewClient());

        webView.setWebChromeClient(new MyWebChromeClient());
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     WebChromeClient.CustomViewCallback callback) {
            // The orientation variant delegates to the two-argument variant, so both paths share
            // one handler.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Falls back to an empty FrameLayout when the default supplies no view, so callers get
            // a view instead of null.
            View view = super.getVideoLoadingProgressView();
            if (view == null) {
                return new FrameLayout(getActivity());
            }
            return view;
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // A title can arrive after the fragment is detached, when the activity cast in
            // updateTitle would not be usable.
            if (isAdded()) {
                updateTitle(title);
            }
        }

    }

    private void updateTitle(String title) {
        // A title is skipped when it is null, equal to the URL, or contained in it. For example,
        // if the URL contains the word help, the title help is skipped but Help is shown, because
        // contains is case-sensitive. The cast requires the host activity to be a ToolbarActivity.
        if (title != null && !TextUtils.equals(title, url) && !url.contains(title)) {
            ((ToolbarActivity)getActivity()).setToolbarTitle(title);
        }
    }

    private WebViewClient newWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                return super.shouldOverrideUrlLoading(webview, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 网络连接异常
                toast(R.string.network_connection_error, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面载入完毕
                if (isAdded()) {
                    // Sets the title again from the finished page, so the toolbar matches the page
                    // even if no title callback fired.
                    updateTitle(view.getTitle());
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 页面开始装载
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // 在开发者请求WebView 加载一个URL资源时 被调用
            }
        };
    }

    @Override
    protected void startLoad() {
        // Uses the URL read in onViewCreated; webView must still be bound at this point.
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_webview;
    }
}
