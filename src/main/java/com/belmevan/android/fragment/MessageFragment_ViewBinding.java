/*
 * Binds MessageFragment's five layout fields. The constructor looks up each required view by id
 * and assigns it, and unbind nulls them all and then the target. A second unbind finds the target
 * null and throws IllegalStateException.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.belmevan.android.R;

import pl.droidsonroids.gif.GifImageView;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefresh_view, "field 'xRefreshView'", XRefreshView.class);
    // The id is spelled recylcler_view here exactly as on the fragment's @BindView, so both refer
    // to the same view.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recylcler_view, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", GifImageView.class);
    target.listStatusPanel = Utils.findRequiredViewAsType(source, R.id.list_status_panel, "field 'listStatusPanel'", FrameLayout.class);
    target.listStatus = Utils.findRequiredViewAsType(source, R.id.list_status, "field 'listStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.xRefreshView = null;
    target.recyclerView = null;
    target.loading = null;
    target.listStatusPanel = null;
    target.listStatus = null;

    this.target = null;
  }
}
