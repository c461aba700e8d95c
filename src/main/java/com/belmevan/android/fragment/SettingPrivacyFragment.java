/*
 * Manages two privacy switches, screen privacy mode and contact blocking, plus entries that open
 * the follow list and the blacklist. On view creation both boxes show their UserConfig values. Two
 * independent server queries then overwrite box and cache when they return code 0 with data. A
 * click posts the box's already toggled state: success stores it in UserConfig, while a nonzero
 * code or a network error flips the box back and shows a toast. The callbacks read the box's state
 * when the reply arrives, not a value captured at click time.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.UserUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.IntModel;
import com.belmevan.base.request.RequestBuilder;

public class SettingPrivacyFragment extends BaseFragment {

    @BindView(R.id.privacy_mode)
    CheckBox privacyModeCheckbox;

    @BindView(R.id.block_contact)
    CheckBox blockContactCheckbox;

    /**
     * The reply handler re-reads privacyModeCheckbox.isChecked(), so both the stored value and the
     * revert depend on what the box shows when the reply arrives. Example: the box turns on and
     * "1" is sent; the server answers with code 1, so the box goes back to off and the server's
     * message is shown.
     */
    @OnClick(R.id.privacy_mode)
    void clickPrivacyMode() {
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.example/roxm/user/private_screen_protect/set")
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .param("on", privacyModeCheckbox.isChecked() ? "1" : "0")
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!SettingPrivacyFragment.this.isAdded()) {
                            return;
                        }
                        if (response.getCode() == 0) {
                            UserConfig.setPrivacyMode(privacyModeCheckbox.isChecked());
                            // Turning the mode on also opens the privacy screen route; turning it
                            // off only stores the value.
                            if (privacyModeCheckbox.isChecked()) {
                                Nav.to(getContext(), "rumo://screen/privacy");
                            }
                        } else {
                            privacyModeCheckbox.setChecked(!privacyModeCheckbox.isChecked());
                            // Server rejections show the server's own message, while network
                            // errors use a fixed string resource.
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!SettingPrivacyFragment.this.isAdded()) {
                            return;
                        }
                        privacyModeCheckbox.setChecked(!privacyModeCheckbox.isChecked());
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    @OnClick(R.id.block_contact)
    void clickBlockContact() {
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.example/roxm/user/shield_contact/set")
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .param("on", blockContactCheckbox.isChecked() ? "1" : "0")
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!SettingPrivacyFragment.this.isAdded()) {
                            return;
                        }
                        if (response.getCode() == 0) {
                            UserConfig.setBlockContact(blockContactCheckbox.isChecked());
                        } else {
                            blockContactCheckbox.setChecked(!blockContactCheckbox.isChecked());
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!SettingPrivacyFragment.this.isAdded()) {
                            return;
                        }
                        blockContactCheckbox.setChecked(!blockContactCheckbox.isChecked());
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
        // The contact upload starts right after the request is submitted, without waiting for the
        // answer, and only when the box is now checked. Any exception from uploadContact is caught
        // and turned into a toast, so it never reaches the click dispatch.
        if (blockContactCheckbox.isChecked()) {
            try {
                UserUtil.uploadContact(getContext(), UserConfig.getUserProfile());
            } catch (Exception err) {
                toast(R.string.toast_contact_failed, true);
            }
        }
    }

    /**
     * These two handlers only navigate by route string and change no settings.
     */
    @OnClick(R.id.follow_list)
    void clickFollowList() {
        Nav.to(getContext(), "rumo://tab/my_follow");
    }

    @OnClick(R.id.blacklist)
    void clickBlacklist() {
        Nav.to(getContext(), "rumo://list/blacklist");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached values are shown first, and the two loads below may replace them once the server
        // answers.
        privacyModeCheckbox.setChecked(UserConfig.isPrivacyMode());
        blockContactCheckbox.setChecked(UserConfig.isBlockContact());
        loadPrivacyMode();
        loadBlockContact();
    }

    /**
     * A data value of 1 means on and any other number means off. A null response, a nonzero code
     * or null data leaves the box and cache as they are. Example: data 0 calls
     * setPrivacyMode(false) and unchecks the box.
     */
    private void loadPrivacyMode() {
        new RequestBuilder<IntModel>()
                .method(Request.Method.POST)
                .url("https://api.example/roxm/user/private_screen_protect/is_on")
                .type(new TypeToken<IntModel>() {
                }.getType())
                .listener(new Response.Listener<IntModel>() {
                    @Override
                    public void onResponse(IntModel response) {
                        if (!SettingPrivacyFragment.this.isAdded()) {
                            return;
                        }
                        if (response != null && response.getCode() == 0 && response.getData() != null) {
                            UserConfig.setPrivacyMode(response.getData() == 1);
                            // setChecked does not fire the view's OnClickListener, so a value
                            // taken from the server is not posted back as a click would be.
                            privacyModeCheckbox.setChecked(response.getData() == 1);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    // A failed query leaves the cached value in the box.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })
                .submit();
    }

    /**
     * Follows the same rules as loadPrivacyMode, applied to contact blocking and
     * blockContactCheckbox.
     */
    private void loadBlockContact() {
        new RequestBuilder<IntModel>()
                .method(Request.Method.POST)
                .url("https://api.example/roxm/user/shield_contact/is_on")
                .type(new TypeToken<IntModel>() {
                }.getType())
                .listener(new Response.Listener<IntModel>() {
                    @Override
                    public void onResponse(IntModel response) {
                        if (!SettingPrivacyFragment.this.isAdded()) {
                            return;
                        }
                        if (response != null && response.getCode() == 0 && response.getData() != null) {
                            UserConfig.setBlockContact(response.getData() == 1);
                            blockContactCheckbox.setChecked(response.getData() == 1);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })
                .submit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting_privacy;
    }

}
