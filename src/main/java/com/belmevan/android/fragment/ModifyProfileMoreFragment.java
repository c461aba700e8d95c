/*
 * Edits extra details of one UserBean: the cup size through a picker, and two gift slots by
 * opening a gift grid. The user comes from the fragment argument and is replaced by the user of
 * each UserProfileBean event. Every bind re-fetches both gift names from the gift endpoint. A cup
 * choice is posted to the update endpoint and, on success, triggers a profile re-request, so the
 * row changes only when a fresh profile is bound.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.GiftDataBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.request.RequestCenter;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyProfileMoreFragment extends BaseFragment {

    @BindView(R.id.cup)
    TextView cup;
    @BindView(R.id.three_hour_gift)
    TextView threeHourGift;
    @BindView(R.id.twelve_hour_gift)
    TextView twelveHourGift;

    /**
     * Set in onViewCreated and replaced on each event that carries a user; the click handlers read
     * it.
     */
    private UserBean userBean;
    /**
     * Labels and sent values are the same strings, so no separate value list is kept.
     */
    private List<String> cupNames = new ArrayList<>();

    @OnClick(R.id.cup_line)
    void clickCup() {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The chosen label is sent as is; for example, row 2 sends "C".
                updateProperty("cupSize", cupNames.get(options1));
            }
        }).setCancelColor(0xffbcbcbc)
                .setSubmitColor(0xff4198f0)
                .setSubmitText(getString(R.string.sure))
                .build();
        pickerView.setPicker(cupNames);
        // A null or unknown cup size opens the wheel on row 0, "A".
        pickerView.setSelectOptions(getCupIndex(userBean.cupSize));
        pickerView.show();
    }

    @OnClick(R.id.three_hour_gift_line)
    void clickThreeHour() {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_user", userBean);
        // Both gift rows open the same grid. extra_gift_type and extra_level select the slot:
        // "one" and 0 here, "eight" and 1 for the twelve-hour row. Nav.to means nothing refreshes
        // on return.
        extras.putString("extra_gift_type", "one");
        extras.putInt("extra_level", 0);
        Nav.to(getContext(), "rumo://grid/choose_gift", extras);
    }

    @OnClick(R.id.twelve_hour_gift_line)
    void clickTwelveHour() {
        Bundle extras = new Bundle();
        extras.putSerializable("extra_user", userBean);
        extras.putString("extra_gift_type", "eight");
        extras.putInt("extra_level", 1);
        Nav.to(getContext(), "rumo://grid/choose_gift", extras);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_modify_profile_more;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument is required, since bindUserBean dereferences it at once.
        userBean = (UserBean) getSerializableArgument("extra_user");
        bindUserBean(userBean);
        buildCupArrays();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserProfileBean userProfileBean) {
        if (userProfileBean.user != null) {
            this.userBean = userProfileBean.user;
            bindUserBean(userBean);
        }
    }

    private void bindUserBean(UserBean userBean) {
        // An empty cup size leaves the row's current text untouched rather than blanking it.
        if(!TextUtils.isEmpty(userBean.cupSize)) {
            cup.setText(userBean.cupSize);
        }
        // Each bind sends two gift requests, one per slot, even when the ids are unchanged.
        loadGiftName(userBean.giftId1, threeHourGift);
        loadGiftName(userBean.giftId2, twelveHourGift);
    }

    private void buildCupArrays() {
        // The fragment outlives its view, so a recreated view starts the list afresh.
        cupNames.clear();
        // Char codes 65 through 72 give the eight labels "A" to "H".
        for (int i = 65; i <= 72; i++) {
            cupNames.add("" + (char) i);
        }
    }

    private int getCupIndex(String cup) {
        for (int i = 0; i < cupNames.size(); i++) {
            // TextUtils.equals accepts null, so a null cup size simply matches nothing and falls
            // through to row 0.
            if(TextUtils.equals(cup, cupNames.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Looks up one gift and writes its name into the given view; textView is final so the listener
     * can use it. A failing code leaves the text unchanged without a toast, while a network error
     * shows one.
     */
    private void loadGiftName(long id, final TextView textView) {
        new RequestBuilder<ContentModel<GiftDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/gift/get")
                .type(new TypeToken<ContentModel<GiftDataBean>>() {
                }.getType())
                .param("id", String.valueOf(id))
                .listener(new Response.Listener<ContentModel<GiftDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<GiftDataBean> response) {
                        // Late responses after detach are skipped before touching the view or a
                        // toast.
                        if(!isAdded()) return;
                        if (response.getCode() == 0 && response.getData() != null) {
                            textView.setText(response.getData().gift.name);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(!isAdded()) return;
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Shows progress, posts one property/value pair, then re-requests the profile on success or
     * shows the server's message otherwise.
     */
    private void updateProperty(String property, String newValue) {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<UserProfileBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/update")
                .type(new TypeToken<ContentModel<UserProfileBean>>() {
                }.getType())
                .param(property, newValue)
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override
                    public void onResponse(ContentModel<UserProfileBean> response) {
                        if(!isAdded()) return;
                        // done closes the progress started above, so it runs on both the success
                        // and the failure path; only a detached fragment skips it.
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
}
