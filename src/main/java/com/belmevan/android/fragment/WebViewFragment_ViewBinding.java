/*
 * Butter Knife binding for WebViewFragment: the constructor stores the R.id.webview WebView in
 * target.webView, and unbind clears it.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class WebViewFragment_ViewBinding<T extends WebViewFragment> implements Unbinder {
  protected T target;

  @UiThread
  public WebViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no R.id.webview or that view is not a WebView.
    // The quoted field name goes into the error message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    this.target = null;
  }
}
