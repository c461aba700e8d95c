/*
 * Connects the views of the person-detail layout to the fields of a DetailPersonFragment and sends
 * clicks on the avatar, follow button and chat button to its clickAvatar, clickFollow and
 * clickChat methods. The constructor finds each required view in the source view by id and fails
 * if one is absent or of the wrong type. It also keeps the three clickable views in its own
 * fields. unbind nulls every bound field on the target, clears the three listeners and drops the
 * target, so it may run only once.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;
import com.belmevan.android.view.TagsLayout;

public class DetailPersonFragment_ViewBinding<T extends DetailPersonFragment> implements Unbinder {
  /**
   * Held until unbind runs; after that it is null, which is what unbind checks first.
   */
  protected T target;

  /**
   * Kept apart from target.avatar because unbind nulls the target's field before it clears this
   * view's listener.
   */
  private View avatarView;

  private View followButtonView;

  private View chatButtonView;

  @UiThread
  public DetailPersonFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name,"field 'name'", TextView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature,"field 'signature'", TextView.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.vip,"field 'vip'", ImageView.class);
    // The avatar is both a field and a click target, so it is found once with a message naming
    // both, then cast to ImageView.
    target.avatar = Utils.castView(Utils.findRequiredView(source, R.id.avatar,"field 'avatar' and method 'clickAvatar'"),R.id.avatar,"field 'avatar'",ImageView.class);
    avatarView= target.avatar;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls
    // clickAvatar once.
    avatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0){
        target.clickAvatar();
      }
    });
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance,"field 'distance'", TextView.class);
    target.activity = Utils.findRequiredViewAsType(source, R.id.activity,"field 'activity'", TextView.class);
    target.bottomTab = Utils.findRequiredViewAsType(source, R.id.bottom_tab,"field 'bottomTab'", LinearLayout.class);
    target.followButton = Utils.castView(Utils.findRequiredView(source, R.id.follow_button,"field 'followButton' and method 'clickFollow'"),R.id.follow_button,"field 'followButton'",TextView.class);
    followButtonView= target.followButton;
    followButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0){
        target.clickFollow();
      }
    });
    target.photoPager = Utils.findRequiredViewAsType(source, R.id.photo_pager,"field 'photoPager'", ViewPager.class);
    target.photoMeta = Utils.findRequiredViewAsType(source, R.id.photo_meta,"field 'photoMeta'", RelativeLayout.class);
    target.photoTitle = Utils.findRequiredViewAsType(source, R.id.photo_title,"field 'photoTitle'", TextView.class);
    target.dotContainer = Utils.findRequiredViewAsType(source, R.id.dot_container,"field 'dotContainer'", LinearLayout.class);
    target.tagContainer = Utils.findRequiredViewAsType(source, R.id.tag_container,"field 'tagContainer'", TagsLayout.class);
    target.commentContainer = Utils.findRequiredViewAsType(source, R.id.comment_container,"field 'commentContainer'", LinearLayout.class);
    // The chat button has no field on the target, so this reference is the only handle unbind can
    // use to detach its listener.
    chatButtonView= Utils.findRequiredView(source, R.id.chat_button,"method 'clickChat'");
    chatButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0){
        target.clickChat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.name = null;
    target.signature = null;
    target.vip = null;
    target.avatar = null;
    target.distance = null;
    target.activity = null;
    target.bottomTab = null;
    target.followButton = null;
    target.photoPager = null;
    target.photoMeta = null;
    target.photoTitle = null;
    target.dotContainer = null;
    target.tagContainer = null;
    target.commentContainer = null;
    // Listeners are removed after the target fields are nulled, which works only because the
    // clickable views are also held in this object's own fields.
    avatarView.setOnClickListener(null);
    avatarView=null;
    followButtonView.setOnClickListener(null);
    followButtonView=null;
    chatButtonView.setOnClickListener(null);
    chatButtonView=null;
    this.target = null;
  }
}
