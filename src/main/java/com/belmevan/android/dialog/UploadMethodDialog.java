/*
 * Shows a bottom sheet for choosing camera or album; each choice closes the sheet and runs its
 * optional Callback, and a cancel button only closes it. Callbacks are set through onCamera and
 * onAlbum before show builds and binds the view.
 */
package com.belmevan.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.base.util.ViewUtil;

public class UploadMethodDialog {

  private Context context;
  private Dialog dialog;
  private Callback camera;
  private Callback album;

  public UploadMethodDialog(Context context) {
    this.context = context;
  }

  @OnClick(R.id.camera_button)
  void clickCamera() {
    // Relies on show having assigned dialog before any tap arrives.
    dialog.dismiss();
    if (camera != null) {
      camera.call();
    }
  }

  @OnClick(R.id.album_button)
  void clickAlbum() {
    dialog.dismiss();
    if (album != null) {
      album.call();
    }
  }

  @OnClick(R.id.cancel_button)
  void clickCancel() {
    dialog.dismiss();
  }

  public UploadMethodDialog onCamera(Callback callback) {
    this.camera = callback;
    return this;
  }

  public UploadMethodDialog onAlbum(Callback callback) {
    this.album = callback;
    return this;
  }

  public void show() {
    // A new Dialog is created on each call, and the handlers dismiss whichever one was created
    // last.
    dialog = new Dialog(context, R.style.dialog_common);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    View view = ViewUtil.inflate(context, R.layout.dialog_upload_method);
    ButterKnife.bind(this, view);
    window.setContentView(view);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Overrides the earlier true: outside taps are ignored, while back still cancels.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

}
