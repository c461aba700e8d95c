/*
 * Offers a bottom sheet with photo, video and cancel buttons, each of which closes the dialog;
 * photo and video then run their optional Callbacks. The constructor loads default labels, the
 * chained setters may replace labels and Callbacks, and show inflates the layout, binds the
 * buttons and applies the labels.
 */
package com.belmevan.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.base.util.ViewUtil;

public class PhotoVideoDialog {

  @BindView(R.id.photo_button) TextView photoButton;
  @BindView(R.id.video_button) TextView videoButton;

  private Context context;
  private Dialog dialog;
  private Callback photo;
  private Callback video;
  private String photoText;
  private String videoText;

  public PhotoVideoDialog(Context context) {
    this.context = context;
    // Defaults are loaded up front, so show can set the labels without an empty check.
    this.photoText = context.getString(R.string.camera_shoot_photo);
    this.videoText = context.getString(R.string.camera_shoot_video);
  }

  @OnClick(R.id.photo_button)
  void clickPhoto() {
    // Relies on show having assigned dialog; if no callback is set, the tap only closes the
    // dialog.
    dialog.dismiss();
    if (photo != null) {
      photo.call();
    }
  }

  @OnClick(R.id.video_button)
  void clickVideo() {
    dialog.dismiss();
    if (video != null) {
      video.call();
    }
  }

  @OnClick(R.id.cancel_button)
  void clickCancel() {
    dialog.dismiss();
  }

  public PhotoVideoDialog onPhoto(Callback callback) {
    this.photo = callback;
    return this;
  }


  public PhotoVideoDialog onVideo(Callback callback) {
    this.video = callback;
    return this;
  }

  /**
   * text is a string resource id, resolved immediately; an id with no matching resource makes
   * getString throw Resources.NotFoundException.
   */
  public PhotoVideoDialog photo(int text) {
    this.photoText = context.getString(text);
    return this;
  }


  public PhotoVideoDialog video(int text) {
    this.videoText = context.getString(text);
    return this;
  }

  public void show() {
    dialog = new Dialog(context, R.style.dialog_common);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    View view = ViewUtil.inflate(context, R.layout.dialog_photo_video);
    ButterKnife.bind(this, view);
    photoButton.setText(photoText);
    videoButton.setText(videoText);
    window.setContentView(view);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Overrides the true set above: outside taps no longer close the sheet, but back still does
    // because it stays cancelable.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

}
