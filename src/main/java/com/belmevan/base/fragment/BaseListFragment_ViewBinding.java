/*
 * Assigns BaseListFragment's four view fields by resource id from a source view, failing when a
 * view is missing or has the wrong type, and nulls them again on unbind.
 */
package com.belmevan.base.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.belmevan.base.R;

public class BaseListFragment_ViewBinding<T extends BaseListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names the field in its message, so a failure points to the view that is missing
    // or mistyped.
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xrefresh_view, "field 'xRefreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recylcler_view, "field 'recyclerView'", RecyclerView.class);
    target.listStatusPanel = Utils.findRequiredViewAsType(source, R.id.list_status_panel, "field 'listStatusPanel'", FrameLayout.class);
    target.listStatus = Utils.findRequiredViewAsType(source, R.id.list_status, "field 'listStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRefreshView = null;
    target.recyclerView = null;
    target.listStatusPanel = null;
    target.listStatus = null;

    // Dropping the target reference marks this binder as used and stops it from holding the
    // fragment.
    this.target = null;
  }
}
