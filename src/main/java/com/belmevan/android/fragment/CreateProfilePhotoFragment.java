/*
 * Lets a user choose up to three photos from the device gallery for a new profile, shows them in
 * three slots, uploads each file to Qiniu storage, and then posts the resulting file records to
 * the server. Tapping a slot either opens the gallery picker or asks to delete that slot's photo.
 * Picks come back through onActivityResult and are appended to photoPaths, after which bindPhotos
 * redraws every slot and enables the next button once there are three photos. The next button
 * fetches an upload token, uploads the files one by one through recursive uploadFile calls,
 * collects their FileBeans in uploaded, and sends them in one JSON request. On success, or on skip
 * from the menu, it opens a follow-up screen chosen by profileBean.user.sex, and it finishes the
 * activity with RESULT_OK when that screen returns OK.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.belmevan.android.R;
import com.belmevan.android.bean.FileBean;
import com.belmevan.android.bean.QiniuTokenBean;
import com.belmevan.android.bean.UploadFilesBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.BitmapUtil;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.JsonRequestBuilder;
import com.belmevan.base.request.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateProfilePhotoFragment extends BaseFragment {

  /**
   * Request codes that onActivityResult uses to tell the follow-up screen's result apart from a
   * gallery pick.
   */
  private static final int REQUEST_NEXT = 1;
  private static final int REQUEST_ALBUM = 2;
  @BindView(R.id.next_step_button)
  TextView nextStepButton;
  @BindView(R.id.need_more_tip)
  TextView needMoreTip;
  @BindView(R.id.photo1)
  ImageView photo1;
  @BindView(R.id.photo2)
  ImageView photo2;
  @BindView(R.id.photo3)
  ImageView photo3;
  /**
   * Read from the fragment arguments in onViewCreated. Its uid and token go into both server
   * requests, and its user.sex picks the next screen.
   */
  private UserProfileBean profileBean;
  /**
   * Local file paths of the chosen photos in slot order, so slot n shows element n and removing
   * one shifts later photos left. The click handlers open the picker only for an empty slot, so
   * these paths never add more than three entries.
   */
  private List<String> photoPaths = new ArrayList<>();
  /**
   * FileBeans for files already uploaded, filled in order by uploadFile and sent by
   * uploadFileMetas. It is cleared before each submit so a retry does not resend earlier results.
   */
  private List<FileBean> uploaded = new ArrayList<>();
  /**
   * Reset to 0 on each submit and passed to uploadFile as the starting index once the token
   * arrives.
   */
  private int uploadIndex;

  @Override protected int getLayoutResId() {
    return R.layout.fragment_create_profile_photo;
  }

  /**
   * With at least one photo, this confirms deleting photoPaths[0]; otherwise it opens the gallery.
   * clickPhoto2 and clickPhoto3 follow the same rule for indexes 1 and 2. With one photo, tapping
   * slot 3 opens the gallery, and the new photo lands in slot 2 because picks are appended.
   */
  @OnClick(R.id.photo1) void clickPhoto1() {
    if (photoPaths.size() > 0) {
      new AlertDialog.Builder(getContext()).setMessage(R.string.dialog_title_delete_photo)
          .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              // Removing index 0 shifts the other photos forward, so bindPhotos has to redraw
              // every slot, not just this one.
              photoPaths.remove(0);
              bindPhotos();
            }
          })
          .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          })
          .show();
    } else {
      openAlbum();
    }
  }

  @OnClick(R.id.photo2) void clickPhoto2() {
    if (photoPaths.size() > 1) {
      new AlertDialog.Builder(getContext()).setMessage(R.string.dialog_title_delete_photo)
          .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              photoPaths.remove(1);
              bindPhotos();
            }
          })
          .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          })
          .show();
    } else {
      openAlbum();
    }
  }

  @OnClick(R.id.photo3) void clickPhoto3() {
    if (photoPaths.size() > 2) {
      new AlertDialog.Builder(getContext()).setMessage(R.string.dialog_title_delete_photo)
          .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              photoPaths.remove(2);
              bindPhotos();
            }
          })
          .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          })
          .show();
    } else {
      openAlbum();
    }
  }

  /**
   * Each submit restarts from the first photo with an empty result list, so a retry after a failed
   * upload sends all photos again.
   */
  @OnClick(R.id.next_step_button) void clickNextStep() {
    uploadIndex = 0;
    uploaded.clear();
    loadQiniuTokenAndUpload();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // bindPhotos below overwrites this text with the number of photos still missing.
    needMoreTip.setText(getString(R.string.need_more_photo_format, 3));
    // Later code reads profileBean.user and profileBean.token, so callers are expected to supply
    // the profile under this key.
    profileBean = (UserProfileBean) getSerializableArgument("extra_user_profile");
    bindPhotos();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Skip moves on without uploading any photos. Sex values 0 and 1 lead to different screens;
    // any other value consumes the click without navigating.
    if (item.getItemId() == R.id.skip) {
      if (profileBean.user.sex == 0) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user_profile", profileBean);
        Nav.forResult(CreateProfilePhotoFragment.this, "rumo://guide/create_extend", bundle,
            REQUEST_NEXT);
      } else if (profileBean.user.sex == 1) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user_profile", profileBean);
        Nav.forResult(CreateProfilePhotoFragment.this, "rumo://guide/block_contact", bundle,
            REQUEST_NEXT);
      }
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Empty slots get an add-more placeholder. Only when there are three or more photos is the tip
   * hidden and the next button enabled. For example, with one photo needMore is 3 - 1 = 2, so the
   * tip shows 2 and the button stays disabled.
   */
  private void bindPhotos() {
    if (photoPaths.size() > 0) {
      GlideUtil.loadCover(getContext(), new File(photoPaths.get(0)), photo1);
    } else {
      photo1.setImageResource(R.drawable.login_icon_photo_addmore);
    }
    if (photoPaths.size() > 1) {
      GlideUtil.loadCover(getContext(), new File(photoPaths.get(1)), photo2);
    } else {
      photo2.setImageResource(R.drawable.login_icon_photo_addmore);
    }
    if (photoPaths.size() > 2) {
      GlideUtil.loadCover(getContext(), new File(photoPaths.get(2)), photo3);
    } else {
      photo3.setImageResource(R.drawable.login_icon_photo_addmore);
    }
    int needMore;
    if (photoPaths.size() >= 3) {
      needMore = 0;
    } else {
      needMore = 3 - photoPaths.size();
    }
    if (needMore == 0) {
      needMoreTip.setVisibility(View.INVISIBLE);
      nextStepButton.setEnabled(true);
    } else {
      needMoreTip.setVisibility(View.VISIBLE);
      needMoreTip.setText(getString(R.string.need_more_photo_format, needMore));
      nextStepButton.setEnabled(false);
    }
  }

  /**
   * REQUEST_NEXT returning OK means the follow-up screen completed the flow, so this activity also
   * reports OK and closes. A gallery result is turned into a file path through the media store's
   * DATA column.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_NEXT) {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
      } else if (requestCode == REQUEST_ALBUM && data != null) {
        Uri uri = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContext().getContentResolver()
            .query(uri, filePathColumn, null, null, null);
        String path = null;
        if (cursor != null) {
          // getColumnIndex returns -1 when the provider lacks the column, so the index is checked
          // before reading the string.
          if (cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0) {
            path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
          }
          cursor.close();
        }
        // A pick without a local file (no row, no DATA column, no path) is refused.
        if (TextUtils.isEmpty(path)) {
          toast(R.string.toast_pick_failed, true);
          return;
        }
        // Because the path is appended, the new photo fills the first empty slot.
        photoPaths.add(path);
        bindPhotos();
      }
    }
  }

  /**
   * Picks from the external image collection; the result returns under REQUEST_ALBUM.
   */
  private void openAlbum() {
    startActivityForResult(
        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
        REQUEST_ALBUM);
  }

  /**
   * Shows a progress dialog, then asks the server for a Qiniu upload token using the user's uid
   * and session token. A non-zero code, missing data or an empty token ends the progress and shows
   * the server's message, and a network error shows a generic toast. The isAdded checks drop
   * callbacks that arrive after the fragment is detached, when getString and toasts need an
   * attached fragment.
   */
  private void loadQiniuTokenAndUpload() {
    progress(getString(R.string.progress_submit));
    new RequestBuilder<ContentModel<QiniuTokenBean>>().method(Request.Method.POST)
        .url("https://api.app.example/roxm/qiniu/common/token")
        .param("uid", String.valueOf(profileBean.user.uid))
        .param("token", profileBean.token)
        .type(new TypeToken<ContentModel<QiniuTokenBean>>() {}.getType())
        .listener(new Response.Listener<ContentModel<QiniuTokenBean>>() {
          @Override public void onResponse(ContentModel<QiniuTokenBean> response) {
            if (!isAdded()) return;
            if (response.getCode() == 0 && response.getData() != null && !TextUtils.isEmpty(
                response.getData().token)) {
              uploadFile(response.getData(), uploadIndex);
            } else {
              done();
              toast(response.getMessage(), true);
            }
          }
        })
        .errorListener(new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            if (!isAdded()) return;
            done();
            toast(R.string.toast_network_error, true);
          }
        })
        .submit();
  }

  /**
   * Uploads photoPaths[index] and, on success, records its FileBean and calls itself with index +
   * 1. Once index reaches the list size, it hands off to uploadFileMetas. With three photos, the
   * calls run for 0, 1 and 2, and the call for 3 triggers the metadata request. A failed upload or
   * a response without a key stops the chain with a toast, and later files are not sent.
   */
  private void uploadFile(final QiniuTokenBean tokenBean, final int index) {
    if (index >= photoPaths.size()) {
      uploadFileMetas();
      return;
    }
    // A null key leaves naming to the storage side, which is why the stored key is read back from
    // the response JSON.
    UploadManager manager = new UploadManager();
    UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
      @Override public void progress(String key, double percent) {
        if (!isAdded()) return;
        // percent is a fraction from 0 to 1. For example, 0.42 on the second of three files passes
        // 42, 2 and 3 to the format string.
        updateProgress(getString(R.string.upload_progress, (int) (percent * 100), index + 1,
            photoPaths.size()));
      }
    }, null);
    manager.put(photoPaths.get(index), null, tokenBean.token, new UpCompletionHandler() {
      @Override public void complete(String key, ResponseInfo info, JSONObject response) {
        if (!isAdded()) return;
        if (info.isOK()) {
          try {
            uploaded.add(
                buildFileBean(photoPaths.get(index), tokenBean.domain, response.getString("key")));
            uploadFile(tokenBean, index + 1);
          } catch (JSONException e) {
            e.printStackTrace();
            done();
            toast(R.string.toast_upload_failed, true);
          }
        } else {
          done();
          toast(R.string.toast_upload_failed, true);
        }
      }
    }, options);
  }

  /**
   * The URL joins the token's domain and the key with a slash, so domain d and key k give d/k.
   * Width and height come from BitmapUtil.getBitmapSize on the local path.
   */
  private FileBean buildFileBean(String path, String domain, String key) {
    FileBean fileBean = new FileBean();
    fileBean.key = key;
    fileBean.url = domain + "/" + key;
    fileBean.type = 20;
    BitmapUtil.Size size = BitmapUtil.getBitmapSize(path);
    fileBean.width = size.width;
    fileBean.height = size.height;
    fileBean.brief = "";
    return fileBean;
  }

  /**
   * Sends every uploaded FileBean, together with uid and token, as one JSON body. On code 0 it
   * navigates the same way as the skip menu item, by user.sex, and expects a result under
   * REQUEST_NEXT; otherwise it shows the server message. done() runs first in both callbacks to
   * end the progress started in loadQiniuTokenAndUpload.
   */
  private void uploadFileMetas() {
    UploadFilesBean requestBody = new UploadFilesBean();
    requestBody.uid = profileBean.user.uid;
    requestBody.token = profileBean.token;
    requestBody.files = uploaded;
    new JsonRequestBuilder<BaseModel>().jsonString(new Gson().toJson(requestBody))
        .method(Request.Method.POST)
        .url("https://api.app.example/roxm/user/upload/file")
        .type(new TypeToken<BaseModel>() {}.getType())
        .listener(new Response.Listener<BaseModel>() {
          @Override public void onResponse(BaseModel response) {
            if (!isAdded()) return;
            done();
            if (response.getCode() == 0) {
              if (profileBean.user.sex == 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_user_profile", profileBean);
                Nav.forResult(CreateProfilePhotoFragment.this, "rumo://guide/create_extend", bundle,
                    REQUEST_NEXT);
              } else if (profileBean.user.sex == 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_user_profile", profileBean);
                Nav.forResult(CreateProfilePhotoFragment.this, "rumo://guide/block_contact", bundle,
                    REQUEST_NEXT);
              }
            } else {
              toast(response.getMessage(), true);
            }
          }
        })
        .errorListener(new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            if (!isAdded()) return;
            done();
            toast(R.string.toast_network_error, true);
          }
        })
        .submit();
  }
}
