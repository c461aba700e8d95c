/*
 * Settings step that turns contact shielding on or off and then completes sign-up. The user
 * profile is taken from the fragment arguments once the view has been created, and both click
 * handlers depend on it. Tapping the switch posts the new state to the server, and turning it on
 * also uploads the device contacts. If the server rejects the change or the request fails, the
 * switch is set back. Finish saves the profile, starts the IM login, returns RESULT_OK to the
 * activity, closes it and reports the registration.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fm.openinstall.OpenInstall;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.util.UserUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.request.RequestBuilder;

public class BlockContactFragment extends BaseFragment {
    @BindView(R.id.switcher)
    CheckBox switcher;

    /**
     * Read from the "extra_user_profile" argument; must be set before either click handler runs,
     * since both dereference it.
     */
    private UserProfileBean profileBean;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        profileBean = (UserProfileBean) getSerializableArgument("extra_user_profile");
    }

    @OnClick(R.id.switcher)
    void clickSwitcher() {
        // The CheckBox has already toggled itself by the time this runs, so isChecked reflects the
        // new state the user chose.
        setSwitcher();

        if (switcher.isChecked()) {
            // The upload runs right away and does not wait for the server reply to setSwitcher, so
            // contacts are sent even if the shield request later fails.
            try {
                UserUtil.uploadContact(getContext(), profileBean);
            } catch (Exception e) {
                toast(R.string.toast_contact_failed, false);
            }
        }
    }

    @OnClick(R.id.finish_button)
    void clickFinish() {
        // The profile is saved before login so later code reading UserConfig sees the signed-in
        // user.
        UserConfig.setUserProfile(profileBean);
        // IM credentials come from the profile's imId and imToken fields.
        LoginInfo info = new LoginInfo(profileBean.imId, profileBean.imToken);

        NIMClient.getService(AuthService.class).login(info);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();

        // Send data for register.
        OpenInstall.reportRegister();
    }

    private void setSwitcher() {
        // Captured as final so both callbacks know which state was sent and can set the switch
        // back to its opposite.
        final boolean on = switcher.isChecked();
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/shield_contact/set")
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .param("uid", String.valueOf(profileBean.user.uid))
                .param("token", profileBean.token)
                .param("on", on ? "1" : "0")
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel baseModel) {
                        // Callbacks can arrive after the fragment is detached; returning early
                        // avoids touching views or resources that are no longer attached.
                        if (!isAdded()) {
                            return;
                        }

                        // Code 0 means success, so the state that was sent is persisted. Otherwise
                        // the switch is set back to the state before the tap.
                        if (baseModel.getCode() == 0) {
                            UserConfig.setBlockContact(on);
                        } else {
                            switcher.setChecked(!on);
                            toast(baseModel.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }

                        // Example: the user turns the switch on, so on is true; on a network error
                        // the switch is set back to unchecked and a network toast is shown.
                        switcher.setChecked(!on);
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_block_contact;
    }
}
