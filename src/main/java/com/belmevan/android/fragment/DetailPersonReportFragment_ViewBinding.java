/*
 * Looks up the report form, success panel, reason container and audit text of the report layout
 * and assigns them to the DetailPersonReportFragment's fields. No click handlers are attached
 * here; the reason rows get theirs in the fragment. unbind nulls those four fields and the target,
 * and throws if it is called a second time.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class DetailPersonReportFragment_ViewBinding<T extends DetailPersonReportFragment> implements Unbinder {
  protected T target;


  /**
   * target need not be final here because no listener captures it.
   */
  @UiThread
  public DetailPersonReportFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.reportPanel = Utils.findRequiredViewAsType(source, R.id.report_panel,"field 'reportPanel'", LinearLayout.class);
    target.successPanel = Utils.findRequiredViewAsType(source, R.id.success_panel,"field 'successPanel'", LinearLayout.class);
    target.reportContainer = Utils.findRequiredViewAsType(source, R.id.report_container,"field 'reportContainer'", LinearLayout.class);
    target.reportAudit = Utils.findRequiredViewAsType(source, R.id.report_audit,"field 'reportAudit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.reportPanel = null;
    target.successPanel = null;
    target.reportContainer = null;
    target.reportAudit = null;
    this.target = null;
  }
}
