/*
 * Connects ModifyProfileFragment's annotated views and click methods to an inflated layout, and
 * undoes that connection in unbind. The constructor looks up each required view in source, stores
 * nine of them in the fragment's fields, and gives ten views debouncing click listeners that call
 * the fragment's click methods. Each listened view is also kept in a private field so unbind can
 * remove its listener. unbind nulls the fragment's fields, then the listeners, then target, so a
 * second call throws.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

/**
 * Generic on T so a subclass of the fragment can be bound; target is the fragment being filled.
 */
public class ModifyProfileFragment_ViewBinding<T extends ModifyProfileFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these fields keeps one listened view only so unbind can detach its listener later.
   */
  private View view2131296815;

  private View view2131296359;

  private View view2131296596;

  private View view2131296315;

  private View view2131296611;

  private View view2131296926;

  private View view2131296297;

  private View view2131296330;

  private View view2131296520;

  private View view2131296945;

  @UiThread
  public ModifyProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the view is absent or of another type, and the description
    // string names the field in that failure.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.album = Utils.findRequiredViewAsType(source, R.id.album, "field 'album'", TextView.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.height, "field 'height'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    // signature, career and more_line are both fields and click sources, so each view is found
    // once, cast for the field, then given a listener.
    view = Utils.findRequiredView(source, R.id.signature, "field 'signature' and method 'clickSignature'");
    target.signature = Utils.castView(view, R.id.signature, "field 'signature'", TextView.class);
    view2131296815 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // cannot open two screens or pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSignature();
      }
    });
    view = Utils.findRequiredView(source, R.id.career, "field 'career' and method 'clickCareer'");
    target.career = Utils.castView(view, R.id.career, "field 'career'", TextView.class);
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCareer();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_line, "field 'moreLine' and method 'clickMore'");
    target.moreLine = Utils.castView(view, R.id.more_line, "field 'moreLine'", RelativeLayout.class);
    view2131296596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMore();
      }
    });
    // The remaining seven views are click sources only and are not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.avatar_panel, "method 'clickAvatar'");
    view2131296315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_line, "method 'clickNick'");
    view2131296611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_line, "method 'clickVideo'");
    view2131296926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.album_line, "method 'clickAlbum'");
    view2131296297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_line, "method 'clickBirthday'");
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.height_line, "method 'clickHeight'");
    view2131296520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.weight_line, "method 'clickWeight'");
    view2131296945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeight();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, so a repeated call
    // throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's references lets the views be released together with the layout.
    target.avatar = null;
    target.nick = null;
    target.album = null;
    target.birthday = null;
    target.height = null;
    target.weight = null;
    target.signature = null;
    target.career = null;
    target.moreLine = null;

    // Detaching each listener stops these views from calling back into the fragment after
    // unbinding.
    view2131296815.setOnClickListener(null);
    view2131296815 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
    view2131296596.setOnClickListener(null);
    view2131296596 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
    view2131296611.setOnClickListener(null);
    view2131296611 = null;
    view2131296926.setOnClickListener(null);
    view2131296926 = null;
    view2131296297.setOnClickListener(null);
    view2131296297 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296520.setOnClickListener(null);
    view2131296520 = null;
    view2131296945.setOnClickListener(null);
    view2131296945 = null;

    this.target = null;
  }
}
