/*
 * Binds the block checkbox and the report row of the DetailPersonMoreFragment layout and sends
 * their clicks to clickBlockPerson and clickReport. Both views are kept in this object's fields so
 * unbind can remove their listeners after nulling the target's field. unbind may run only once; a
 * second call throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class DetailPersonMoreFragment_ViewBinding<T extends DetailPersonMoreFragment> implements Unbinder {
  protected T target;

  private View blockPersonView;

  private View reportPersonLineView;

  @UiThread
  public DetailPersonMoreFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Found once as a plain View, so the same reference serves both the cast into the target field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.block_person_switcher,"field 'blockPerson' and method 'clickBlockPerson'");
    target.blockPerson = Utils.castView(view,R.id.block_person_switcher,"field 'blockPerson'",CheckBox.class);
    blockPersonView= view;
    blockPersonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0){
        target.clickBlockPerson();
      }
    });
    // The report row is click-only, so only this binding holds a reference to it.
    reportPersonLineView= Utils.findRequiredView(source, R.id.report_person_line,"method 'clickReport'");
    reportPersonLineView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0){
        target.clickReport();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.blockPerson = null;
    blockPersonView.setOnClickListener(null);
    blockPersonView=null;
    reportPersonLineView.setOnClickListener(null);
    reportPersonLineView=null;
    this.target = null;
  }
}
