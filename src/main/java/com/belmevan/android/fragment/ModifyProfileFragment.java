/*
 * Shows a user profile passed in as a fragment argument and lets each row be edited, either in a
 * picker dialog or in another screen opened for a result. A picker choice posts one property to
 * the update endpoint and, on success, asks RequestCenter for a fresh profile. A screen that
 * returns RESULT_OK likewise triggers a profile re-request, a photo-count reload or the avatar
 * editor. Each UserProfileBean delivered to onMessageEvent that carries a user replaces the held
 * profile and rebinds the views. The click handlers share the held userProfileBean and the height
 * and weight lists, so onViewCreated must read the argument before any handler runs.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.PhotoBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.request.RequestCenter;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.TimeUtil;
import com.belmevan.base.fragment.AsyncLoadFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.request.RequestBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyProfileFragment extends AsyncLoadFragment {

    /**
     * Request codes routed in onActivityResult: REQUEST_MODIFY re-requests the whole profile,
     * REQUEST_PHOTO only recounts photos, and REQUEST_FACE hands the result on to the avatar
     * editor.
     */
    private static final int REQUEST_MODIFY = 1;
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_FACE = 3;

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.album)
    TextView album;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.height)
    TextView height;
    @BindView(R.id.weight)
    TextView weight;
    @BindView(R.id.signature)
    TextView signature;
    @BindView(R.id.career)
    TextView career;
    @BindView(R.id.more_line)
    RelativeLayout moreLine;

    /**
     * Latest profile: set from the argument in onViewCreated and replaced by each event that
     * carries a user. Every click handler and loadPhotos dereference it, so it must be set before
     * they run.
     */
    private UserProfileBean userProfileBean;

    /**
     * Parallel lists: index i of a names list is the label shown in a picker, and index i of the
     * matching values list is the number that is sent. Each pair must keep the same length and
     * order.
     */
    private List<String> heightNames = new ArrayList<>();
    private List<Integer> heightValues = new ArrayList<>();
    private List<String> weightNames = new ArrayList<>();
    private List<Integer> weightValues = new ArrayList<>();

    @OnClick(R.id.avatar_panel)
    void clickAvatar() {
        // The face screen answers with REQUEST_FACE, and onActivityResult passes its bytes on to
        // the avatar editor.
        Nav.forResult(this, "rumo://face", REQUEST_FACE);
    }

    @OnClick(R.id.nick_line)
    void clickNick() {
        Bundle extras = new Bundle();
        // The same property editor serves nickname, brief and career; extra_type selects the
        // field, and its REQUEST_MODIFY result re-requests the profile.
        extras.putSerializable("extra_user", userProfileBean.user);
        extras.putString("extra_type", "nickname");
        Nav.forResult(this, "rumo://setting/modify_property", extras, REQUEST_MODIFY);
    }

    @OnClick(R.id.video_line)
    void clickVideo() {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_user_profile", userProfileBean);
        extras.putString("extra_source", "modify");
        Nav.forResult(this, "rumo://setting/modify_video", extras, REQUEST_MODIFY);
    }

    @OnClick(R.id.album_line)
    void clickAlbum() {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_user_profile", userProfileBean);
        Nav.forResult(this, "rumo://grid/my_photos", extras, REQUEST_PHOTO);
    }

    @OnClick(R.id.birthday_line)
    void clickBirthday() {
        // Only the year, month and day wheels are enabled by setType. Choosing a date saves it at
        // once through updateProperty in TimeUtil's save format, and the row text changes only
        // when a new profile is bound.
        TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                updateProperty("birthDay", TimeUtil.formatBirthdayForSave(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelColor(0xffbcbcbc)
                .setSubmitColor(0xff4198f0)
                .setSubmitText(getString(R.string.sure))
                .setRange(1940, 2000)
                .build();

        // The wheel opens on the stored birthday, parsed back into a Date. setRange above limits
        // the selectable years to 1940 through 2000.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.parseBirthday(userProfileBean.user.birthDay).getTime());
        pvTime.setDate(calendar);
        pvTime.show();
    }

    @OnClick(R.id.height_line)
    void clickHeight() {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes heightNames, and the same index in heightValues gives the
                // number sent. For example, row 20 shows "170cm" and sends "170".
                updateProperty("height", String.valueOf(heightValues.get(options1)));
            }
        }).setCancelColor(0xffbcbcbc)
                .setSubmitColor(0xff4198f0)
                .setSubmitText(getString(R.string.sure))
                .build();
        pickerView.setPicker(heightNames);
        // A height missing from the list, such as the 0 of an unset profile, opens the wheel at
        // row 0 (150cm), even though the row text shows 170cm.
        pickerView.setSelectOptions(getHeightIndex(userProfileBean.user.height));
        pickerView.show();
    }

    @OnClick(R.id.weight_line)
    void clickWeight() {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Same index mapping as height: row 15 shows "50kg" and sends "50".
                updateProperty("weight", String.valueOf(weightValues.get(options1)));
            }
        }).setCancelColor(0xffbcbcbc)
                .setSubmitColor(0xff4198f0)
                .setSubmitText(getString(R.string.sure))
                .build();
        pickerView.setPicker(weightNames);
        // An unset weight of 0 is not in the list, so the wheel opens at row 0 (35kg).
        pickerView.setSelectOptions(getWeightIndex(userProfileBean.user.weight));
        pickerView.show();
    }

    @OnClick(R.id.signature)
    void clickSignature() {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_user", userProfileBean.user);
        extras.putString("extra_type", "brief");
        Nav.forResult(this, "rumo://setting/modify_property", extras, REQUEST_MODIFY);
    }

    @OnClick(R.id.career)
    void clickCareer() {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_user", userProfileBean.user);
        extras.putString("extra_type", "career");
        Nav.forResult(this, "rumo://setting/modify_property", extras, REQUEST_MODIFY);
    }

    @OnClick(R.id.more_line)
    void clickMore() {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_user", userProfileBean.user);
        // Opened with Nav.to rather than for a result, so returning from that screen triggers no
        // refresh here.
        Nav.to(getContext(), "rumo://setting/modify_extend", extras);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_modify_profile;
    }

    @Override
    protected void startLoad() {
        // The profile request and the photo-count request are independent. Only loadPhotos's own
        // listeners update this screen directly.
        RequestCenter.requestProfile();
        loadPhotos();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument is required: the next line dereferences it immediately.
        userProfileBean = (UserProfileBean) getSerializableArgument("extra_user_profile");
        bindUserBean(userProfileBean.user);
        // bindUserBean does not read these lists, so building them after the first bind is enough
        // for the pickers.
        buildHeightWeightArrays();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserProfileBean userProfileBean) {
        if (userProfileBean.user != null) {
            this.userProfileBean = userProfileBean;
            bindUserBean(this.userProfileBean.user);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_MODIFY) {
                RequestCenter.requestProfile();
            } else if (requestCode == REQUEST_PHOTO) {
                loadPhotos();
            } else if(requestCode == REQUEST_FACE) {
                // The face bytes pass unchanged to the avatar editor. That editor reports back as
                // REQUEST_MODIFY, so a saved avatar ends in a profile re-request.
                byte[] face = data.getByteArrayExtra("extra_face");
                Bundle extras = new Bundle();
                extras.putSerializable("extra_user_profile", userProfileBean);
                extras.putString("extra_source", "modify");
                extras.putByteArray("extra_face", face);
                Nav.forResult(this, "rumo://setting/modify_avatar", extras, REQUEST_MODIFY);
            }
        }
    }

    /**
     * Linear search for the picker row that matches a stored height. The Integer from the list is
     * unboxed, so == compares values. Returns 0 when no row matches.
     */
    private int getHeightIndex(int height) {
        for (int i = 0; i < heightValues.size(); i++) {
            if(heightValues.get(i) == height) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search as getHeightIndex over the weight values, also falling back to row 0.
     */
    private int getWeightIndex(int weight) {
        for (int i = 0; i < weightValues.size(); i++) {
            if(weightValues.get(i) == weight) {
                return i;
            }
        }
        return 0;
    }

    private void buildHeightWeightArrays() {
        // The fragment outlives its view, so a recreated view starts the lists afresh.
        heightNames.clear();
        heightValues.clear();
        weightNames.clear();
        weightValues.clear();
        // Heights 150 to 220 inclusive give 71 rows; the weights 35 to 100 below give 66.
        for(int i = 150; i <= 220; i++) {
            heightNames.add(i + "cm");
            heightValues.add(i);
        }

        for(int i = 35; i <= 100; i++) {
            weightNames.add(i + "kg");
            weightValues.add(i);
        }
    }

    /**
     * Fills every row from one UserBean; called at view creation and on each profile event.
     */
    private void bindUserBean(UserBean userBean) {
        GlideUtil.loadAvatar(getContext(), userBean.imageUrl, avatar);
        nick.setText(userBean.nickname);
        birthday.setText(TimeUtil.formatBirthday(TimeUtil.parseBirthday(userBean.birthDay)));
        // A 0 is treated as unset, so 170cm and 50kg are shown in its place. These defaults are
        // display only and are never saved.
        height.setText((userBean.height == 0 ? 170 : userBean.height) + "cm");
        weight.setText((userBean.weight == 0 ? 50 : userBean.weight) + "kg");
        signature.setText(userBean.brief);
        career.setText(userBean.career);
        // The extra-details row is visible only when sex is 0 and GONE otherwise, so it takes no
        // space when hidden.
        moreLine.setVisibility(userBean.sex == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts one property/value pair. A success that carries data re-requests the full profile
     * rather than binding the returned data; any other code shows the server's message.
     */
    private void updateProperty(String property, String newValue) {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<UserProfileBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/update")
                .type(new TypeToken<ContentModel<UserProfileBean>>() {}.getType())
                .param(property, newValue)
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override
                    public void onResponse(ContentModel<UserProfileBean> response) {
                        // Responses can arrive after the fragment is detached. Returning early
                        // avoids calling done, getString or toast on a detached fragment.
                        if(!isAdded()) return;
                        done();
                        if (response.getCode() == 0 && response.getData() != null) {
                            RequestCenter.requestProfile();
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(!isAdded()) return;
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Counts the photos of the profile's uid. On a failed code or a network error the count is
     * shown as 0 and a toast is raised.
     */
    private void loadPhotos() {
        new RequestBuilder<ListModel<PhotoBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/list/photo")
                .type(new TypeToken<ListModel<PhotoBean>>() {}.getType())
                .param("otherUserId", String.valueOf(userProfileBean.user.uid))
                .listener(new Response.Listener<ListModel<PhotoBean>>() {
                    @Override
                    public void onResponse(ListModel<PhotoBean> response) {
                        if(!isAdded()) return;
                        if (response.getCode() == 0 && response.getData() != null) {
                            // Only the size of the returned list is used, formatted through
                            // photo_count_format.
                            album.setText(getString(R.string.photo_count_format, response.getData().size()));
                        } else {
                            album.setText(getString(R.string.photo_count_format, 0));
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(!isAdded()) return;
                        album.setText(getString(R.string.photo_count_format, 0));
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

}
