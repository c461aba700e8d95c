/*
 * Lists one user's photos and videos in a grid, adds a new picture from the camera or gallery, and
 * deletes a chosen set of existing items. The adapter keeps the server list behind a blank entry
 * at index 0, which is drawn as the add cell. Its selectedIds set links the check marks, the
 * toolbar title and menu, and the delete request. Adding runs as a chain: get a local file,
 * request an upload token, upload the file, post the full file list, then reload the grid. Every
 * network callback returns early once the fragment is detached.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.android.bean.FileBean;
import com.belmevan.android.bean.PhotoBean;
import com.belmevan.android.bean.QiniuTokenBean;
import com.belmevan.android.bean.UploadFilesBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.dialog.ConfirmDialog;
import com.belmevan.android.dialog.UploadMethodDialog;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.BitmapUtil;
import com.belmevan.android.util.FileUtil;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.fragment.AsyncLoadFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.request.JsonRequestBuilder;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GridMyPhotosFragment extends AsyncLoadFragment {
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * Base for every request path built below.
     */
    private static final String SERVER_URL = "https://api.server.example/roxm";

    @BindView(R.id.bottom_panel)
    FrameLayout bottomPanel;
    @BindView(R.id.delete_button)
    FrameLayout deleteButton;
    @BindView(R.id.delete_icon)
    ImageView deleteIcon;
    @BindView(R.id.photo_grid)
    GridView photoGrid;

    private GridViewAdapter adapter;
    private ToolbarActivity activity;
    private UserProfileBean profileBean;
    /**
     * True while check marks are shown. The adapter reads it for each cell and in the cell click
     * handlers, so any change needs notifyDataSetChanged to redraw the grid.
     */
    private boolean inEditMode = false;
    /**
     * Local file to upload. It is set before the camera launches, as the camera's output target,
     * or from a gallery pick, and it is read once the token arrives.
     */
    private File capturedFile;


    /**
     * The delete button is enabled only while selectedIds is non-empty, so a confirmed delete
     * normally carries at least one id.
     */
    @OnClick(R.id.delete_button)
    void clickDelete() {
        new ConfirmDialog(getContext())
                .title(R.string.confirm_delete)
                .confirm(R.string.delete)
                .cancel(R.string.cancel)
                .confirm(new Callback() {
                    @Override
                    public void call() {
                        deletePhotos();
                    }
                })
                .show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_grid_my_photos;
    }

    /**
     * Fetches the list for the profile's uid and replaces the adapter contents on success. A
     * non-zero code or null data leaves the grid as it was and shows the server message. Until the
     * first success the adapter is empty, so not even the add cell is drawn.
     */
    @Override
    protected void startLoad() {

        new RequestBuilder<ListModel<PhotoBean>>()
                .method(Request.Method.POST)
                .url(SERVER_URL + "/user/list/photo")
                .type(new TypeToken<ListModel<PhotoBean>>() {
                }.getType())
                .param("otherUserId", String.valueOf(profileBean.user.uid))
                .listener(new Response.Listener<ListModel<PhotoBean>>() {
                    @Override
                    public void onResponse(ListModel<PhotoBean> response) {
                        // Volley may deliver after the fragment is detached; returning then avoids
                        // touching views, resources and toasts that need an attached fragment.
                        if (!isAdded()) return;

                        if (response.getCode() == 0 && response.getData() != null) {
                            adapter.setData(response.getData());
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;

                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * The profile argument must be present, because the list, token and metadata requests and the
     * toolbar title all read profileBean.user.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        profileBean = (UserProfileBean) getSerializableArgument("extra_user_profile");
        adapter = new GridViewAdapter();
        photoGrid.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a ToolbarActivity or this cast fails. The title and menu changes here
        // and in edit mode all go through it.
        activity = (ToolbarActivity) getActivity();
        activity.setToolbarTitle(getString(R.string.album_title_format, profileBean.user.nickname));
        activity.updateOptionsMenu(R.menu.album_edit_menu);
    }

    /**
     * Only RESULT_OK continues, so a cancelled camera or picker leaves capturedFile unused. Camera
     * results depend on capturedFile being set before launch, because the capture is written to
     * that file and not returned in data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                loadQiniuTokenAndUpload();
            } else if (requestCode == REQUEST_ALBUM) {
                if (data != null) {
                    Uri uri = data.getData();
                    // Resolves the picked content URI to a file path through the media store's
                    // DATA column, because the upload takes a File.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    ContentResolver resolver = getContext().getContentResolver();
                    Cursor cursor = resolver.query(uri, proj, null, null, null);
                    String filePath = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0) {
                            filePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                        }
                        // Closed whenever the query returned a cursor, whether or not a row was
                        // read.
                        cursor.close();
                    }
                    // A pick without a local file (no row, no DATA column, no path) is refused.
                    if (TextUtils.isEmpty(filePath)) {
                        toast(R.string.toast_pick_failed, true);
                        return;
                    }
                    capturedFile = new File(filePath);
                    loadQiniuTokenAndUpload();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit mode starts with nothing selected: delete is disabled, the title shows a count of 0
        // and the menu switches to done. The redraw reveals the check marks.
        if (item.getItemId() == R.id.edit) {
            // 进入编辑模式
            inEditMode = true;
            bottomPanel.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            deleteIcon.setEnabled(false);
            adapter.notifyDataSetChanged();
            activity.setToolbarTitle(getString(R.string.album_title_selected_format, 0));
            activity.updateOptionsMenu(R.menu.album_done_menu);
            return true;
        }

        if (item.getItemId() == R.id.done) {
            // 切换回正常模式
            switchNormalMode();
            return true;
        }

        if (item.getItemId() == R.id.cancel) {
            // 切换回正常模式
            switchNormalMode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves edit mode by dropping the whole selection, hiding the panel and restoring the album
     * title and edit menu. Done, cancel and a successful delete all end here.
     */
    private void switchNormalMode() {
        inEditMode = false;
        bottomPanel.setVisibility(View.INVISIBLE);
        adapter.selectedIds.clear();
        adapter.notifyDataSetChanged();
        activity.setToolbarTitle(getString(R.string.album_title_format, profileBean.user.nickname));
        activity.updateOptionsMenu(R.menu.album_edit_menu);
    }

    /**
     * Opens the progress indicator for the whole add chain, and every ending of the chain, success
     * or failure, calls done() while the fragment is attached. A reply is usable only with code 0,
     * non-null data and a non-empty token; otherwise the chain stops here.
     */
    private void loadQiniuTokenAndUpload() {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<QiniuTokenBean>>()
                .method(Request.Method.POST)
                .url(SERVER_URL + "/qiniu/common/token")
                .param("uid", String.valueOf(profileBean.user.uid))
                .param("token", profileBean.token)
                .type(new TypeToken<ContentModel<QiniuTokenBean>>() {
                }.getType())
                .listener(new Response.Listener<ContentModel<QiniuTokenBean>>() {
                    @Override
                    public void onResponse(ContentModel<QiniuTokenBean> response) {
                        if (!isAdded()) return;

                        if (response.getCode() == 0 && response.getData() != null
                                && !TextUtils.isEmpty(response.getData().token)) {
                            uploadFile(response.getData(), capturedFile);
                        } else {
                            done();
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;

                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }


    private void uploadFile(final QiniuTokenBean tokenBean, final File file) {
        // Only the progress handler is supplied to the options. Put is given a null key, and the
        // key actually stored is read back from the reply JSON.
        UploadManager uploadManager = new UploadManager();
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (!isAdded()) return;

                // The upload fraction from 0 to 1 is shown as a whole percent, so 0.375 becomes
                // 37.
                updateProgress(getString(R.string.upload_progress_single, (int) (v * 100)));
            }
        }, null);

        uploadManager.put(file, null, tokenBean.token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject json) {
                if (!isAdded()) return;

                // A failed upload, or a reply whose key can't be read (JSONException), ends the
                // chain with the failure toast and no metadata post.
                if (info.isOK()) {
                    try {
                        uploadNewFileMetas(file, tokenBean.domain, json.getString("key"));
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
     * Posts the user's complete file list as JSON, not just the new entry: the new file first,
     * then every current photo in grid order. On code 0 the grid is reloaded and the host
     * activity's result is set to RESULT_OK.
     */
    private void uploadNewFileMetas(File file, String domain, String key) {
        UploadFilesBean uploadFilesBean = new UploadFilesBean();

        uploadFilesBean.uid = profileBean.user.uid;
        uploadFilesBean.token = profileBean.token;

        // the new file first, then all existing photos (index 0 of the adapter is the add cell)
        List<FileBean> list = new ArrayList<>();
        list.add(buildFileBean(file.getPath(), domain, key));
        // Starting at 1 skips the blank add entry, so with the list [add, A, B] the posted files
        // are [new, A, B].
        for (int i = 1; i < adapter.photoBeans.size(); i++) {
            list.add(buildFileBean(adapter.photoBeans.get(i)));
        }
        uploadFilesBean.files = list;

        new JsonRequestBuilder<BaseModel>()
                .jsonString(new Gson().toJson(uploadFilesBean))
                .method(Request.Method.POST)
                .url(SERVER_URL + "/user/upload/file")
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!isAdded()) return;

                        done();

                        if (response.getCode() == 0) {
                            startLoad();
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;

                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Existing photos are resent with an empty key and their stored URL, type, size and text.
     */
    private FileBean buildFileBean(PhotoBean photoBean) {
        FileBean fileBean = new FileBean();
        fileBean.key = "";
        fileBean.url = photoBean.url;
        fileBean.type = photoBean.type;
        fileBean.width = photoBean.width;
        fileBean.height = photoBean.height;
        fileBean.brief = photoBean.text;
        return fileBean;
    }

    /**
     * The URL joins the token's domain to the key, so domain d and key k give "d/k". Type 20 is
     * the type the grid loads directly as a cover, and width and height are measured from the
     * local file.
     */
    private FileBean buildFileBean(String filePath, String domain, String key) {
        FileBean fileBean = new FileBean();
        fileBean.key = key;
        fileBean.url = domain + "/" + key;
        fileBean.type = 20;
        BitmapUtil.Size size = BitmapUtil.getBitmapSize(filePath);
        fileBean.width = size.width;
        fileBean.height = size.height;
        fileBean.brief = "";
        return fileBean;
    }

    /**
     * Builds a file named by the current millisecond time under Roxm/upload on external storage.
     * The upload directory is passed to FileUtil.deletePath and then recreated with mkdirs before
     * the path is returned.
     */
    private File buildSavedFile() {
        File dataDir = Environment.getExternalStorageDirectory();
        File appDir = new File(dataDir, "Roxm");
        File savedDir = new File(appDir, "upload");
        File savedFile = new File(savedDir, System.currentTimeMillis() + "");
        FileUtil.deletePath(savedFile.getParent());
        savedFile.getParentFile().mkdirs();
        return savedFile;
    }

    private void showChooseMethodDialog() {
        new UploadMethodDialog(getContext())
                .onCamera(new Callback() {
                    @Override
                    public void call() {
                        // The file is chosen before the camera starts because the camera writes
                        // into it and onActivityResult reads it back.
                        capturedFile = buildSavedFile();
                        Intent intent = new Intent();
                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedFile));
                        intent.putExtra("camerasensortype", 2); // 进入系统相机的时候选择前置相机
                        intent.putExtra("autofocus", true); // 自动对焦
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                })
                .onAlbum(new Callback() {
                    @Override
                    public void call() {
                        // The gallery returns a content URI in the result data, which
                        // onActivityResult resolves to a path.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, REQUEST_ALBUM);
                    }
                })
                .show();
    }

    /**
     * Keeps the toolbar and delete controls in step with the selection. Any selection enables
     * delete and offers cancel; an empty one disables delete and offers done. The title shows the
     * count in both cases, for example 3 after marking three different photos.
     */
    private void onSelectItemChanged() {
        if (adapter.selectedIds.size() > 0) {
            deleteButton.setEnabled(true);
            deleteIcon.setEnabled(true);
            activity.updateOptionsMenu(R.menu.album_cancel_menu);
            activity.setToolbarTitle(getString(R.string.album_title_selected_format, adapter.selectedIds.size()));
        } else {
            deleteButton.setEnabled(false);
            deleteIcon.setEnabled(false);
            activity.updateOptionsMenu(R.menu.album_done_menu);
            activity.setToolbarTitle(getString(R.string.album_title_selected_format, adapter.selectedIds.size()));
        }
    }

    /**
     * Sends the selected ids as one comma-joined parameter, so ids 12 and 40 give "12,40", in the
     * set's iteration order. Success leaves edit mode, reloads the grid and sets the activity
     * result to OK.
     */
    private void deletePhotos() {
        List<String> idList = new ArrayList<>();
        for (Long id : adapter.selectedIds) {
            idList.add(id.toString());
        }
        progress(getString(R.string.progress_submit));
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url(SERVER_URL + "/user/delete/photos")
                .param("photoIds", TextUtils.join(",", idList))
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!isAdded()) return;

                        done();

                        if (response.getCode() == 0) {
                            switchNormalMode();
                            startLoad();
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;

                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    private class GridViewAdapter extends BaseAdapter {
        /**
         * After any setData, index 0 holds the blank add entry, so server item k sits at position
         * k+1. selectedIds holds photo ids, not positions.
         */
        private ArrayList<PhotoBean> photoBeans = new ArrayList<>();
        private HashSet<Long> selectedIds = new HashSet<>();

        public GridViewAdapter() {
        }

        public void setData(List<PhotoBean> data) {
            // A null list is ignored and the current grid kept. Otherwise the selection is cleared
            // along with the data, since old ids may no longer be shown.
            if (data != null) {
                photoBeans.clear();
                selectedIds.clear();
                // placeholder for the "add photo" cell at position 0
                photoBeans.add(new PhotoBean());
                photoBeans.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return photoBeans.size();
        }

        @Override
        public PhotoBean getItem(int position) {
            return photoBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as item ids. Selection uses each bean's photoId instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final PhotoViewTag tag;

            // Views are recycled, so each branch below resets the listeners and visibility that a
            // reused cell may still carry from its previous role.
            if (convertView == null) {
                convertView = ViewUtil.inflate(parent, R.layout.grid_item_photo);
                tag = new PhotoViewTag();
                tag.cover = (ImageView) convertView.findViewById(R.id.cover);
                tag.playButton = (ImageView) convertView.findViewById(R.id.play_button);
                tag.chooseButton = (ImageView) convertView.findViewById(R.id.choose_button);
                convertView.setTag(tag);
            } else {
                tag = (PhotoViewTag) convertView.getTag();
            }

            if (position == 0) {
                tag.cover.setImageResource(R.drawable.bg_grid_add_photo);
                tag.playButton.setVisibility(View.INVISIBLE);
                tag.chooseButton.setVisibility(View.INVISIBLE);
                tag.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChooseMethodDialog();
                    }
                });
                // The add cell is disabled in edit mode, so taps then only change the selection.
                tag.cover.setEnabled(!inEditMode);
                // A cell recycled from a photo drops the viewer listener.
                convertView.setOnClickListener(null);
            } else {
                final PhotoBean photoBean = getItem(position);
                // A cell recycled from the add cell drops its cover listener, so taps reach the cell.
                tag.cover.setOnClickListener(null);
                tag.cover.setClickable(false);
                tag.chooseButton.setVisibility(inEditMode ? View.VISIBLE : View.INVISIBLE);
                // The check state is restored from selectedIds on every bind, because a recycled
                // view keeps the previous cell's state.
                tag.chooseButton.setSelected(selectedIds.contains(photoBean.photoId));
                tag.chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the mark first and then mirrors it into selectedIds, so the set
                        // and the view agree before onSelectItemChanged reads the count.
                        tag.chooseButton.setSelected(!tag.chooseButton.isSelected());
                        if (tag.chooseButton.isSelected()) {
                            selectedIds.add(photoBean.photoId);
                        } else {
                            selectedIds.remove(photoBean.photoId);
                        }
                        onSelectItemChanged();
                    }
                });

                // Type 21 gets the play overlay. A type other than 20 or 21 keeps whatever cover
                // and play state the recycled view had.
                if (photoBean.type == 21) {
                    tag.playButton.setVisibility(View.VISIBLE);
                    // first video frame as the cover
                    GlideUtil.loadCover(parent.getContext(), photoBean.url + "?vframe/jpg/offset/0", tag.cover);
                } else if (photoBean.type == 20) {
                    tag.playButton.setVisibility(View.INVISIBLE);
                    GlideUtil.loadCover(parent.getContext(), photoBean.url, tag.cover);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on a cell are ignored in edit mode, so the viewer doesn't open
                        // while the user is selecting.
                        if (inEditMode) return;

                        ArrayList<PhotoBean> photos = new ArrayList<>();
                        // The viewer gets only real photos, so the tapped position shifts by one:
                        // position 3 opens index 2, which is photoBeans entry 3.
                        photos.addAll(photoBeans.subList(1, photoBeans.size()));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_photos", photos);
                        bundle.putInt("extra_index", position - 1);
                        Nav.to(getContext(), "rumo://screen/photos", bundle);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Stored on each cell with setTag, so getView reaches the child views of a reused cell without
     * looking them up again.
     */
    private class PhotoViewTag {
        protected ImageView cover;
        protected ImageView playButton;
        protected ImageView chooseButton;
    }
}
