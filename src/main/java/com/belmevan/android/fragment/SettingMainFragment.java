/*
 * Main settings screen. It holds toggles for invisible mode, accepting invitations and member-only
 * visibility, rows that navigate to other settings screens or a feedback chat, and a logout
 * action. Checkbox states start from the cached user profile, and one of two panels is shown
 * depending on the user's sex. Each toggle request sends the state the checkbox holds when its
 * handler runs. On code 0 it writes the matching flag into the cached profile through
 * UserConfig.setUserBean; on a non-zero code or a network error it flips the checkbox back and
 * toasts. This keeps the box, the profile and the server in agreement.
 */
package com.belmevan.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.ConfirmDialog;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.event.FinishEvent;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.request.RequestBuilder;

import org.greenrobot.eventbus.EventBus;

public class SettingMainFragment extends BaseFragment {

    /**
     * Request code matched in onActivityResult to re-check the extended profile before invitations
     * are enabled.
     */
    private static final int REQUEST_MORE_SETTING = 1;

    /**
     * Only one of the two panels is visible: sex 0 shows the female panel and any other value
     * shows the male one.
     */
    @BindView(R.id.female_setting_panel)
    LinearLayout femaleSettingPanel;
    @BindView(R.id.male_setting_panel)
    LinearLayout maleSettingPanel;
    @BindView(R.id.allow_invite)
    CheckBox allowInviteCheckbox;
    /**
     * Checked means hidden: it starts checked when the profile's isDisplay is 0.
     */
    @BindView(R.id.invisible_mode)
    CheckBox invisibleMode;
    @BindView(R.id.member_only)
    CheckBox memberOnlyCheckbox;
    @BindView(R.id.member_only_text)
    TextView memberOnlyText;

    /**
     * Traces as checked → on=0 → isDisplay 0, and unchecked → on=1 → isDisplay 1, so the stored
     * flag always mirrors the request.
     */
    @OnClick(R.id.invisible_panel)
    void clickInvisibleMode() {
        // "on" means the profile is displayed, the opposite of invisible mode
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/display/set")
                .type(new TypeToken<BaseModel>() {}.getType())
                .param("on", invisibleMode.isChecked() ? "0" : "1")
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!isAdded()) return;
                        if (response.getCode() == 0) {
                            UserBean user = UserConfig.getUserProfile().user;
                            user.isDisplay = invisibleMode.isChecked() ? 0 : 1;
                            UserConfig.setUserBean(user);
                        } else {
                            // Undoes the toggle by negating the box's current state, which
                            // restores the pre-request value only if the box was not changed again
                            // meanwhile.
                            invisibleMode.setChecked(!invisibleMode.isChecked());
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) return;
                        invisibleMode.setChecked(!invisibleMode.isChecked());
                        toast(R.string.toast_network_error, true);
                    }
                }).submit();
    }

    /**
     * Turning invitations on needs confirmation. When the box is now checked, a dialog asks first
     * and Accept sends the request. Cancel or dismissing the dialog unchecks the box without
     * contacting the server. Turning invitations off sends the request at once.
     */
    @OnClick(R.id.allow_invite_panel)
    void clickAllowInvite() {
        if (allowInviteCheckbox.isChecked()) {
            new AlertDialog.Builder(getContext())
                .setMessage(R.string.dialog_title_allow_invite)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestSetAllowInvite();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowInviteCheckbox.setChecked(false);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        allowInviteCheckbox.setChecked(false);
                        dialog.dismiss();
                    }
                })
                .show();
        } else {
            requestSetAllowInvite();
        }
    }

    /**
     * Bound to the checkbox itself rather than a panel; a CheckBox toggles before its click
     * listener runs, so the request reads the new state.
     */
    @OnClick(R.id.member_only)
    void clickMemberOnly() {
        requestSetMemberOnly();
    }

    @OnClick(R.id.account_panel)
    void clickAccount() {
        Nav.to(getContext(), "rumo://setting/account");
    }

    @OnClick(R.id.message_panel)
    void clickMessage() {
        Nav.to(getContext(), "rumo://setting/messsage");
    }

    @OnClick(R.id.feedback_panel)
    void clickFeedback() {
        // Builds a placeholder user for a fixed IM account, shown with the feedback title as its
        // nickname, and opens the chat route with the settings route as the source.
        UserBean user = new UserBean();
        user.imId = "183444841672212480";
        user.nickname = getString(R.string.feedback_title);

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user", user);
        bundle.putString("extra_source", "rumo://setting/main");
        Nav.to(getContext(), "rumo://chat", bundle);
    }

    @OnClick(R.id.privacy_panel)
    void clickPrivacy() {
        Nav.to(getContext(), "rumo://setting/privacy");
    }

    @OnClick(R.id.quit_panel)
    void clickQuit() {
        // After confirmation it posts a TERMINATE FinishEvent, clears the stored profile, logs out
        // of the IM service and opens the story route.
        new ConfirmDialog(getContext())
                .title(R.string.title_quit_account)
                .confirm(R.string.sure)
                .cancel(R.string.cancel)
                .confirm(new Callback() {
                    @Override
                    public void call() {
                        EventBus.getDefault().post(new FinishEvent(FinishEvent.TERMINATE));
                        UserConfig.clearUserProfile();
                        NIMClient.getService(AuthService.class).logout();
                        Nav.to(getContext(), "rumo://story");
                    }
                })
                .show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setChecked does not run the click handlers, so restoring state here sends no requests.
        // The flags map as isAllowInvited 1, isDisplay 0 and isOnlyOpenToVip 1 meaning checked.
        UserBean user = UserConfig.getUserProfile().user;
        if (user.sex == 0) {
            femaleSettingPanel.setVisibility(View.VISIBLE);
            maleSettingPanel.setVisibility(View.GONE);
        } else {
            femaleSettingPanel.setVisibility(View.GONE);
            maleSettingPanel.setVisibility(View.VISIBLE);
        }

        allowInviteCheckbox.setChecked(UserConfig.getUserProfile().user.isAllowInvited == 1);
        invisibleMode.setChecked(UserConfig.getUserProfile().user.isDisplay == 0);
        memberOnlyCheckbox.setChecked(UserConfig.getUserProfile().user.isOnlyOpenToVip == 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Invitations are enabled only when the profile has a cup size and both gift ids are
        // non-zero. For example, giftId1 5 and giftId2 0 leaves the box unchecked and sends
        // nothing; with all three set, the current box state is sent.
        if (requestCode == REQUEST_MORE_SETTING) {
            UserBean user = UserConfig.getUserProfile().user;
            if (TextUtils.isEmpty(user.cupSize) || user.giftId1 == 0 || user.giftId2 == 0) {
                allowInviteCheckbox.setChecked(false);
            } else {
                requestSetAllowInvite();
            }
        }
    }

    /**
     * Sends on=1 when checked and 0 otherwise, and on success stores the same value in
     * isAllowInvited.
     */
    private void requestSetAllowInvite() {
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/allow_invited/set")
                .type(new TypeToken<BaseModel>() {}.getType())
                .param("on", allowInviteCheckbox.isChecked() ? "1" : "0")
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!isAdded()) return;
                        if (response.getCode() == 0) {
                            UserBean user = UserConfig.getUserProfile().user;
                            user.isAllowInvited = allowInviteCheckbox.isChecked() ? 1 : 0;
                            UserConfig.setUserBean(user);
                        } else {
                            allowInviteCheckbox.setChecked(!allowInviteCheckbox.isChecked());
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) return;
                        allowInviteCheckbox.setChecked(!allowInviteCheckbox.isChecked());
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Uses the same completeness test as onActivityResult. The extended-profile editor opens, with
     * the user as an extra, only when the cup size or either gift id is missing; otherwise nothing
     * happens.
     */
    private void naviToMoreSetting() {
        UserBean user = UserConfig.getUserProfile().user;
        if (TextUtils.isEmpty(user.cupSize) || user.giftId1 == 0 || user.giftId2 == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_user", user);
            Nav.to(getContext(), "rumo://setting/modify_extend", bundle);
        }
    }

    /**
     * Same request, store and revert pattern, applied to isOnlyOpenToVip: on=1 when checked.
     */
    private void requestSetMemberOnly() {
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/only_open_to_vip/set")
                .type(new TypeToken<BaseModel>() {}.getType())
                .param("on", memberOnlyCheckbox.isChecked() ? "1" : "0")
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!isAdded()) return;
                        if (response.getCode() == 0) {
                            UserBean user = UserConfig.getUserProfile().user;
                            user.isOnlyOpenToVip = memberOnlyCheckbox.isChecked() ? 1 : 0;
                            UserConfig.setUserBean(user);
                        } else {
                            memberOnlyCheckbox.setChecked(!memberOnlyCheckbox.isChecked());
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) return;
                        memberOnlyCheckbox.setChecked(!memberOnlyCheckbox.isChecked());
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }
}
