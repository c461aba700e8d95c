/*
 * Lets the user pick a profile photo or a video from the gallery, upload it, and save its URL to
 * the user's profile. The type and source arguments choose the mode. A picked image goes through a
 * square crop activity, and a picked video gets a local preview. The next-step click then fetches
 * an upload token, uploads an optional face-bytes original first and then the chosen file, runs a
 * one-to-one face check when an original was uploaded, and finally posts the profile update.
 * Fields such as filePath, originPath, originUrl and totalCount carry state between these
 * asynchronous steps, and on success the new profile either goes back to the caller or on to the
 * next guide screen.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.belmevan.android.R;
import com.belmevan.android.bean.QiniuTokenBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.FileUtil;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.ThumbnailUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAvatarVideoFragment extends BaseFragment {
    /**
     * Values of the extra_type argument. Only video changes the texts and layout; any other value
     * gets the avatar layout, but the shoot button then does nothing unless the value is avatar.
     */
    public static final String TYPE_AVATAR = "avatar";
    public static final String TYPE_VIDEO = "video";
    /**
     * Values of extra_source. Modify returns the result to the calling activity and labels the
     * next-step button Save; guide chains to the next guide screen.
     */
    public static final String SOURCE_GUIDE = "guide";
    public static final String SOURCE_MODIFY = "modify";
    /**
     * Request codes for the gallery pick, crop and next-screen activities, dispatched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_ALBUM_IMAGE = 1;
    public static final int REQUEST_CODE_ALBUM_VIDEO = 2;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    public static final int REQUEST_CODE_NEXT = 4;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.recapture_button)
    TextView recaptureButton;
    @BindView(R.id.video_preview_panel)
    CardView videoPreviewPanel;
    @BindView(R.id.video_preview)
    ImageView videoPreview;
    @BindView(R.id.video)
    VideoView videoView;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.shoot_button)
    LinearLayout shootButton;
    @BindView(R.id.shoot_text)
    TextView shootText;
    @BindView(R.id.next_step_button)
    TextView nextStepButton;
    @BindView(R.id.play_button)
    ImageView playButton;
    /**
     * Mode fields replaced from the arguments in onViewCreated and consulted by every later step.
     */
    private String type = TYPE_AVATAR;
    private String source = SOURCE_GUIDE;
    /**
     * Optional image bytes from the arguments. In avatar mode they are written to a file and
     * uploaded first as the original image for the face check.
     */
    private byte[] faceBytes;
    /**
     * Local path of the cropped image or picked video, set in onActivityResult and uploaded by
     * uploadFile.
     */
    private String filePath;
    /**
     * originPath is the saved face-bytes file and originUrl its uploaded URL. An empty originUrl
     * means no face check and no originImageUrl parameter.
     */
    private String originPath;
    private String originUrl;
    private UserProfileBean userProfileBean;
    /**
     * Destination the crop activity writes into; its path becomes filePath once the crop returns.
     */
    private File croppedFile;
    /**
     * prepared is set once the player has loaded the media. wishToPlay records a play click made
     * before that, so onPrepared can start playback. finished makes the next play click restart
     * from the beginning.
     */
    private boolean prepared = false;
    private boolean wishToPlay = false;
    private boolean finished = false;
    private OnPreparedListener onPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared() {
            prepared = true;
            // Honors a play click that arrived while the media was still loading, and clears the
            // wish so it fires once.
            if (wishToPlay) {
                videoView.start();
                playButton.setVisibility(View.INVISIBLE);
                videoPreview.setVisibility(View.INVISIBLE);
                wishToPlay = false;
            }
        }
    };
    /**
     * The callback used for notifying when there was an error playing the current media
     */
    private OnErrorListener onErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(Exception e) {
            // Returns true, marking the error as handled, with no other action; the play button
            // and preview stay as they were.
            return true;
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile_avatar_video;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments drive the layout: type picks the texts, source picks the next-step label,
        // and the profile's user decides which views show. userProfileBean is dereferenced here
        // and in every later request.
        type = getStringArgument("extra_type");
        source = getStringArgument("extra_source");
        faceBytes = getArguments().getByteArray("extra_face");
        userProfileBean = (UserProfileBean) getSerializableArgument("extra_user_profile");

        if (TextUtils.equals(type, TYPE_VIDEO)) {
            title.setText(R.string.shoot_video);
            description.setText(R.string.shoot_video_description);
            shootText.setText(R.string.open_front_camera_video);
        }
        if (TextUtils.equals(source, SOURCE_MODIFY)) {
            nextStepButton.setText(R.string.save);
        }
        bindUserBean(userProfileBean.user);
    }

    /**
     * Shows the shoot button when the user has no stored URL for the current mode; otherwise shows
     * the existing avatar or video preview with a recapture button. In video mode the remote video
     * is loaded into the player but not started, so playback waits for the play button.
     */
    private void bindUserBean(UserBean userBean) {
        if (TextUtils.equals(type, TYPE_VIDEO)) {
            if (TextUtils.isEmpty(userBean.videoUrl)) {
                videoPreviewPanel.setVisibility(View.INVISIBLE);
                shootButton.setVisibility(View.VISIBLE);
            } else {
                videoPreviewPanel.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(userBean.videoUrl));
                videoView.setOnPreparedListener(onPreparedListener);
                videoView.setOnErrorListener(onErrorListener);
                videoView.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        finished = true;
                        videoPreview.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                });
                // The default image is set first, and the cover is then requested from the video
                // URL with a fixed query suffix appended.
                videoPreview.setImageResource(R.drawable.bg_default_image);
                GlideUtil.loadCover(videoPreview.getContext(), userBean.videoUrl + "?vframe/jpg/offset/0", videoPreview);
                playButton.setVisibility(View.VISIBLE);
                videoPreview.setVisibility(View.VISIBLE);
                shootButton.setVisibility(View.INVISIBLE);
                recaptureButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(userBean.imageUrl)) {
                shootButton.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.INVISIBLE);
            } else {
                shootButton.setVisibility(View.INVISIBLE);
                GlideUtil.loadAvatar(getContext(), userBean.imageUrl, avatar);
                avatar.setVisibility(View.VISIBLE);
                recaptureButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts the submit chain. Both branches fetch the token; with face bytes in avatar mode,
     * originPath is set first, which later turns the upload into two steps.
     */
    @OnClick(R.id.next_step_button)
    void clickNextStep() {
        // Cleared on each click so values from an earlier attempt cannot feed a new face check or
        // update.
        originPath = "";
        originUrl = "";
        if (TextUtils.equals(type, TYPE_AVATAR) && faceBytes != null) {
            //写文件
            File file = buildSavedFile();
            FileUtil.saveFile(file, faceBytes);
            originPath = file.getPath();
            loadQiniuTokenAndUpload();
        } else {
            loadQiniuTokenAndUpload();
        }
    }

    /**
     * Starts playback at once when the player is prepared, restarting if the last run completed;
     * otherwise it records the wish so that onPrepared starts playback.
     */
    @OnClick(R.id.play_button)
    void clickPlay() {
        if (prepared) {
            if (finished) {
                finished = false;
                videoView.restart();
            } else {
                videoView.start();
            }
            playButton.setVisibility(View.INVISIBLE);
            videoPreview.setVisibility(View.INVISIBLE);
            wishToPlay = false;
        } else {
            wishToPlay = true;
        }
    }

    /**
     * Both the shoot and recapture buttons open the gallery picker for the current mode, and in
     * video mode any playback is paused first. The result arrives in onActivityResult under the
     * matching request code.
     */
    @OnClick({R.id.recapture_button, R.id.shoot_button})
    void clickShoot() {
        if (TextUtils.equals(type, TYPE_VIDEO)) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_ALBUM_VIDEO);
        } else if (TextUtils.equals(type, TYPE_AVATAR)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_ALBUM_IMAGE);
        }
    }

    /**
     * Shows the progress dialog and fetches an upload token. A usable token (code 0, non-null
     * data, non-empty token) starts the upload chain; otherwise the dialog closes and the server
     * message or network error is shown.
     */
    private void loadQiniuTokenAndUpload() {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<QiniuTokenBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/qiniu/common/token")
                .type(new TypeToken<ContentModel<QiniuTokenBean>>() {
                }.getType())
                .listener(new Response.Listener<ContentModel<QiniuTokenBean>>() {
                    @Override
                    public void onResponse(ContentModel<QiniuTokenBean> response) {
                        // Answers that arrive after the fragment is detached are dropped, since
                        // getString and the views need an attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        if (response.getCode() == 0 && response.getData() != null && !TextUtils.isEmpty(response.getData().token)) {
                            if (!TextUtils.isEmpty(originPath)) {
                                // totalCount sets the progress text: 2 when a face-bytes original
                                // must be uploaded first, else 1.
                                totalCount = 2;
                                uploadOriginImage(response.getData());
                            } else {
                                totalCount = 1;
                                uploadFile(response.getData());
                            }
                        } else {
                            done();
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Number of uploads in the current chain, set by the token response and read by uploadFile's
     * progress text.
     */
    private int totalCount = 0;

    /**
     * First of two uploads. It sends the saved original with the token and stores its URL (the
     * token domain, a slash, then the returned key) in originUrl. Only after that does it upload
     * the main file with the same token.
     */
    private void uploadOriginImage(final QiniuTokenBean tokenBean) {
        UploadManager uploader = new UploadManager();
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (!isAdded()) {
                    return;
                }
                // The progress fraction v is shown as a percentage of step 1 of 2; for example, v
                // = 0.42 gives 42.
                updateProgress(getString(R.string.upload_progress, (int) (v * 100), 1, 2));
            }
        }, null);
        uploader.put(originPath, null, tokenBean.token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                if (!isAdded()) {
                    return;
                }
                if (responseInfo.isOK()) {
                    try {
                        originUrl = tokenBean.domain + "/" + jsonObject.getString("key");
                        uploadFile(tokenBean);
                    } catch (JSONException e) {
                        done();
                        e.printStackTrace();
                    }
                } else {
                    done();
                    toast(R.string.toast_upload_failed, true);
                }
            }
        }, options);
    }

    /**
     * Uploads filePath with the token and builds the URL from the returned key. In avatar mode
     * with an uploaded original, the URL goes to the face check; otherwise it goes straight to the
     * profile update. Upload or key-parsing failures close the dialog.
     */
    private void uploadFile(final QiniuTokenBean tokenBean) {
        UploadManager uploader = new UploadManager();
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (!isAdded()) {
                    return;
                }
                // With one upload, the single-step text is used. With two, this is the last step,
                // so totalCount fills both step slots and the text reads step 2 of 2.
                if (totalCount == 1) {
                    updateProgress(getString(R.string.upload_progress_single, (int) (v * 100)));
                } else {
                    updateProgress(getString(R.string.upload_progress, (int) (v * 100), totalCount, totalCount));
                }
            }
        }, null);
        uploader.put(filePath, null, tokenBean.token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                if (!isAdded()) {
                    return;
                }
                if (responseInfo.isOK()) {
                    try {
                        if (TextUtils.equals(type, TYPE_AVATAR) && !TextUtils.isEmpty(originUrl)) {
                            faceCompare1V1(tokenBean.domain + "/" + jsonObject.getString("key"), originUrl);
                        } else {
                            onUploadSuccess(tokenBean.domain + "/" + jsonObject.getString("key"));
                        }
                    } catch (JSONException e) {
                        done();
                        e.printStackTrace();
                    }
                } else {
                    done();
                    toast(R.string.toast_upload_failed, true);
                }
            }
        }, options);
    }

    /**
     * Returns a new file in an upload folder under the external storage root, named by the current
     * time in milliseconds, and creates the parent folders. Two calls within the same millisecond
     * would get the same name.
     */
    private File buildSavedFile() {
        File sdcardRoot = Environment.getExternalStorageDirectory();
        File saveDir = new File(new File(sdcardRoot, "Roxm"), "upload");
        File file = new File(saveDir, "" + System.currentTimeMillis());
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Posts the new image URL and the original's URL, with the user's uid and token, for a
     * one-to-one face check. Only code 0 lets the update go ahead with the new URL.
     */
    private void faceCompare1V1(final String url, String originUrl) {
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/face/check/1v1")
                .param("imageUrl", url)
                .param("originImageUrl", originUrl)
                .param("uid", String.valueOf(userProfileBean.user.uid))
                .param("token", userProfileBean.token)
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!isAdded()) {
                            return;
                        }
                        // On success the progress stays up until the profile update answers.
                        if (response.getCode() == 0) {
                            onUploadSuccess(url);
                        } else {
                            done();
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Final step: posts the new URL under imageUrl or videoUrl for the current mode. The dialog
     * closes on any answer, and a response carrying a user hands the new profile to
     * onUpdateInfoSuccess.
     */
    private void onUploadSuccess(String url) {
        String field = "";
        if (TextUtils.equals(type, TYPE_VIDEO)) {
            field = "videoUrl";
        } else if (TextUtils.equals(type, TYPE_AVATAR)) {
            field = "imageUrl";
        }
        RequestBuilder<ContentModel<UserProfileBean>> builder = new RequestBuilder<ContentModel<UserProfileBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/update")
                .param(field, url)
                .param("uid", String.valueOf(userProfileBean.user.uid))
                .param("token", userProfileBean.token)
                .type(new TypeToken<ContentModel<UserProfileBean>>() {
                }.getType())
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override
                    public void onResponse(ContentModel<UserProfileBean> response) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        if (response.getCode() == 0 && response.getData() != null && response.getData().user != null) {
                            onUpdateInfoSuccess(response.getData());
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                });
        // The original's URL is added only when one was uploaded, after the listeners are set and
        // before submit.
        if (!TextUtils.isEmpty(originUrl)) {
            builder.param("originImageUrl", originUrl);
        }
        builder.submit();
    }

    /**
     * Copies the returned user into the held profile so that the profile passed on carries the new
     * URL. Modify mode returns it to the calling activity. Guide mode sends the avatar step on to
     * the create-video screen and the video step on to the create-photo screen, whose result comes
     * back as REQUEST_CODE_NEXT.
     */
    private void onUpdateInfoSuccess(UserProfileBean userProfile) {
        userProfileBean.user = userProfile.user;
        if (TextUtils.equals(source, SOURCE_MODIFY)) {
            Intent intent = new Intent();
            intent.putExtra("extra_user_profile", userProfileBean);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (TextUtils.equals(source, SOURCE_GUIDE)) {
            if (TextUtils.equals(type, TYPE_AVATAR)) {
                Bundle args = new Bundle();
                args.putSerializable("extra_user_profile", userProfileBean);
                args.putString("extra_source", SOURCE_GUIDE);
                Nav.forResult(ProfileAvatarVideoFragment.this, "rumo://guide/create_video", args, REQUEST_CODE_NEXT);
            } else if (TextUtils.equals(type, TYPE_VIDEO)) {
                Bundle args = new Bundle();
                args.putSerializable("extra_user_profile", userProfileBean);
                Nav.forResult(ProfileAvatarVideoFragment.this, "rumo://guide/create_photo", args, REQUEST_CODE_NEXT);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip opens the same create-photo screen the video step leads to, without uploading
        // anything; other items go to the superclass.
        if (item.getItemId() == R.id.skip) {
            Bundle args = new Bundle();
            args.putSerializable("extra_user_profile", userProfileBean);
            Nav.forResult(ProfileAvatarVideoFragment.this, "rumo://guide/create_photo", args, REQUEST_CODE_NEXT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, crop or next screen leaves the state
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ALBUM_IMAGE) {
                try {
                    // Resolves the picked content URI to a file path through the DATA column.
                    // localPath stays null when the cursor is null or empty, or when it lacks the
                    // column.
                    Uri localUri = data.getData();
                    String localPath = null;
                    String[] proj = {MediaStore.Images.Media.DATA};
                    ContentResolver resolver = getContext().getContentResolver();
                    Cursor cursor = resolver.query(localUri, proj, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0) {
                            localPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                        }
                        cursor.close();
                    }
                    // The crop target is a new timestamped file. The crop intent asks for a 1:1
                    // aspect ratio and a 600 by 600 output written to that file.
                    croppedFile = new File(buildSavedFile().getAbsolutePath());
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(new File(localPath)), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 600);
                    intent.putExtra("outputY", 600);
                    intent.putExtra("output", Uri.fromFile(croppedFile));
                    startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                } catch (Throwable throwable) {
                    // No local path (new File(null) throws) or no crop activity: the user is told.
                    toast(R.string.toast_pick_failed, true);
                }
            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                // Crop accepted: the cropped file becomes the upload source, the avatar view shows
                // it, and the next-step button is enabled.
                filePath = croppedFile.getPath();
                GlideUtil.loadAvatar(getContext(), croppedFile, avatar);
                shootButton.setVisibility(View.INVISIBLE);
                avatar.setVisibility(View.VISIBLE);
                recaptureButton.setVisibility(View.VISIBLE);
                nextStepButton.setEnabled(true);
            } else if (requestCode == REQUEST_CODE_ALBUM_VIDEO) {
                Uri localUri = data.getData();
                String localPath = null;
                String[] proj = {MediaStore.Video.Media.DATA};
                ContentResolver resolver = getContext().getContentResolver();
                Cursor cursor = resolver.query(localUri, proj, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0) {
                        localPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                    }
                    cursor.close();
                }
                // A pick without a local file (no row, no DATA column, no path) is refused.
                if (TextUtils.isEmpty(localPath)) {
                    toast(R.string.toast_pick_failed, true);
                    return;
                }
                filePath = localPath;
                // Resetting the playback flags stops state left by the previous video from
                // auto-starting or restarting the new one.
                prepared = false;
                wishToPlay = false;
                finished = false;
                videoPreviewPanel.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.fromFile(new File(filePath)));
                videoView.setOnPreparedListener(onPreparedListener);
                videoView.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        finished = true;
                        playButton.setVisibility(View.VISIBLE);
                        videoPreview.setVisibility(View.VISIBLE);
                    }
                });
                // The preview starts as the default image and is replaced when the thumbnail
                // callback delivers the bitmap.
                videoPreview.setImageResource(R.drawable.bg_default_image);
                ThumbnailUtil.createVideoThumbnail(Uri.fromFile(new File(filePath)).getPath(), new ThumbnailUtil.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        videoPreview.setImageBitmap(bitmap);
                    }
                });
                playButton.setVisibility(View.VISIBLE);
                videoPreview.setVisibility(View.VISIBLE);
                shootButton.setVisibility(View.INVISIBLE);
                recaptureButton.setVisibility(View.VISIBLE);
                nextStepButton.setEnabled(true);
            } else if (requestCode == REQUEST_CODE_NEXT) {
                // The following guide screen finished with OK, so this screen passes OK on and
                // closes too.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }
}
