/*
 * Final step of profile setup: the user turns invitations on or off, marks the profile as
 * members-only, and picks a one-hour and an eight-hour gift, which are then saved through three
 * chained POST requests. Gift choices come back through onActivityResult, which stores their ids
 * and calls checkInput to enable or disable the finish button. Finish runs requestSetAllowInvite,
 * whose success calls requestSetMemberOnly, whose success calls requestUpdateInfo; any failure
 * ends the chain with a toast. The updated profile then goes to the next screen, and an OK result
 * from it finishes the host activity with OK.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.GiftBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

public class CreateProfileMoreFragment extends BaseFragment {

    // ----------------------- View Binding -----------------------

    @BindView(R.id.allow_invite)       CheckBox allowInvite;          // 是否允许邀请开关
    /**
     * clickAllowInvite shows this panel while the box is checked and hides it otherwise, using
     * INVISIBLE so it keeps its space in the layout.
     */
    @BindView(R.id.allowed_panel)      LinearLayout allowedPanel;      // 开启邀请后的面板
    @BindView(R.id.member_only)        CheckBox memberOnly;           // 仅会员可见
    @BindView(R.id.one_hour_gift)      EditText oneHourGift;          // 1 小时礼物名称显示
    @BindView(R.id.eight_hour_gift)    EditText eightHourGift;        // 8 小时礼物名称显示
    @BindView(R.id.finish_button)      TextView finishButton;         // 完成设置并提交

    // ----------------------- 请求码 -----------------------

    private static final int REQUEST_GIFT_ONE      = 1;
    /**
     * The three codes let onActivityResult tell the two gift pickers apart from the next setup
     * screen opened after the last save.
     */
    private static final int REQUEST_GIFT_EIGHT    = 2;
    private static final int REQUEST_NEXT          = 3;

    // ----------------------- 成员变量 -----------------------

    private long giftId1 = -1;
    private long giftId2 = -1;

    /**
     * Read from the arguments in onViewCreated; every request is signed with its token and user
     * uid, and its user object is updated in place as each step succeeds.
     */
    private UserProfileBean userProfileBean;  // 通过参数传入的用户资料

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_create_profile_more;
    }

    // ----------------------- 点击事件 -----------------------

    @OnClick(R.id.one_hour_panel)
    void clickOneHour() {
        // Level 0 tells the gift picker this is the one-hour slot; the choice returns under
        // REQUEST_GIFT_ONE.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user_profile", userProfileBean);
        bundle.putInt("extra_level", 0); // 0 = 1小时
        Nav.forResult(this, "rumo://grid/choose_gift_register", bundle, REQUEST_GIFT_ONE);
    }

    @OnClick(R.id.eight_hour_panel)
    void clickEightHour() {
        // Same picker with level 1; the choice returns under REQUEST_GIFT_EIGHT and fills the
        // eight-hour slot.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user_profile", userProfileBean);
        bundle.putInt("extra_level", 1); // 1 = 8小时
        Nav.forResult(this, "rumo://grid/choose_gift_register", bundle, REQUEST_GIFT_EIGHT);
    }

    @OnClick(R.id.allow_invite)
    void clickAllowInvite() {
        // The click has already toggled the box, so checked here means the user just turned
        // invites on, which must be confirmed first; turning them off applies at once in the else
        // branch.
        if (allowInvite.isChecked()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.dialog_title_allow_invite)
                    .setPositiveButton(R.string.accept, (dialog, which) -> {
                        // Only on accept do the panel and the finish button change to reflect the
                        // new checked state.
                        allowedPanel.setVisibility(allowInvite.isChecked() ? View.VISIBLE : View.INVISIBLE);
                        checkInput();
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        // Declining reverts the checkbox; the panel and button need no change
                        // because they were never updated.
                        allowInvite.setChecked(false);
                        dialog.dismiss();
                    })
                    .setOnCancelListener(dialog -> {
                        // Dismissing with back or an outside tap is treated the same as cancel.
                        allowInvite.setChecked(false);
                        dialog.dismiss();
                    })
                    .show();
        } else {
            // With invites off the panel hides and checkInput enables finish, since gifts are then
            // not required.
            allowedPanel.setVisibility(allowInvite.isChecked() ? View.VISIBLE : View.INVISIBLE);
            checkInput();
        }
    }

    @OnClick(R.id.finish_button)
    void clickFinish() {
        // The progress dialog opened here is closed by done() in whichever step ends the chain.
        requestSetAllowInvite();
    }

    // ----------------------- 生命周期 -----------------------

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before any click handler or request reads userProfileBean.
        userProfileBean = (UserProfileBean) getSerializableArgument("extra_user_profile");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so an earlier gift choice stays in place.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == REQUEST_GIFT_ONE) {
            // Only a non-null gift replaces the slot; for example a gift with id 12 sets giftId1
            // to 12 and shows its name.
            GiftBean gift = (GiftBean) data.getSerializableExtra("extra_gift");
            if (gift != null) {
                giftId1 = gift.giftId;
                oneHourGift.setText(gift.name);
                checkInput();
            }
        }
        else if (requestCode == REQUEST_GIFT_EIGHT) {
            GiftBean gift = (GiftBean) data.getSerializableExtra("extra_gift");
            if (gift != null) {
                giftId2 = gift.giftId;
                eightHourGift.setText(gift.name);
                checkInput();
            }
        }
        else if (requestCode == REQUEST_NEXT) {
            // The next screen reported success, so this whole flow is complete and the host
            // activity returns OK.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Finish is enabled whenever invites are off; with invites on it needs both gifts, e.g.
     * giftId1 = 5 and giftId2 = -1 leaves it disabled.
     */
    private void checkInput() {
        if (allowInvite.isChecked()) {
            if (giftId1 != -1 && giftId2 != -1) {
                finishButton.setEnabled(true);
            } else {
                finishButton.setEnabled(false);
            }
        } else {
            finishButton.setEnabled(true);
        }
    }

    private void requestSetAllowInvite() {
        progress(getString(R.string.progress_submit));

        // Step 1 of 3: sends the invite switch as "1" or "0" from the checkbox.
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.service.example/roxm/user/allow_invited/set")
                .type(new TypeToken<BaseModel>() {}.getType())
                .param("on", allowInvite.isChecked() ? "1" : "0")
                .param("uid", String.valueOf(userProfileBean.user.uid))
                .param("token", userProfileBean.token)
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel baseModel) {
                        // If the fragment was detached while the request was in flight, the
                        // response is dropped without touching views or the progress dialog.
                        if (!isAdded()) return;

                        if (baseModel.getCode() == 0) {
                            // The local profile mirrors the server only after a success code of 0,
                            // then the chain moves to step 2.
                            userProfileBean.user.isAllowInvited = allowInvite.isChecked() ? 1 : 0;
                            requestSetMemberOnly();
                        } else {
                            // A non-zero code ends the chain here: close progress and show the
                            // server's message.
                            done();
                            toast(baseModel.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        done();
                        // A network error also ends the chain, with a generic toast instead of a
                        // server message.
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Step 2 of 3, reached only from step 1's success; sends the members-only switch.
     */
    private void requestSetMemberOnly() {
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.service.example/roxm/user/only_open_to_vip/set")
                .type(new TypeToken<BaseModel>() {}.getType())
                .param("uid", String.valueOf(userProfileBean.user.uid))
                .param("token", userProfileBean.token)
                .param("on", memberOnly.isChecked() ? "1" : "0")
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel baseModel) {
                        if (!isAdded()) return;

                        if (baseModel.getCode() == 0) {
                            userProfileBean.user.isOnlyOpenToVip = memberOnly.isChecked() ? 1 : 0;
                            requestUpdateInfo();
                        } else {
                            done();
                            toast(baseModel.getMessage(), true);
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
     * Step 3 of 3: sends both gift ids; the reply carries the refreshed profile.
     */
    private void requestUpdateInfo() {
        new RequestBuilder<ContentModel<UserProfileBean>>()
                .method(Request.Method.POST)
                .url("https://api.service.example/roxm/user/update")
                .type(new TypeToken<ContentModel<UserProfileBean>>() {}.getType())
                .param("uid", String.valueOf(userProfileBean.user.uid))
                .param("token", userProfileBean.token)
                .param("giftId1", String.valueOf(giftId1))
                .param("giftId2", String.valueOf(giftId2))
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override
                    public void onResponse(ContentModel<UserProfileBean> model) {
                        if (!isAdded()) return;

                        // Progress is closed before checking the result because the chain ends
                        // here on both success and failure.
                        done();

                        // Moves on only when the code is 0 and the reply holds a user; any other
                        // reply shows the server's message.
                        if (model.getCode() == 0 && model.getData() != null && model.getData().user != null) {
                            // Replacing the user object also replaces the flags set locally in
                            // steps 1 and 2 with the server's values.
                            userProfileBean.user = model.getData().user;  // 用服务器最新数据刷新

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_user_profile", userProfileBean);
                            // The next screen's result returns under REQUEST_NEXT, handled in
                            // onActivityResult.
                            Nav.forResult(CreateProfileMoreFragment.this, "rumo://guide/block_contact", bundle, REQUEST_NEXT);

                        } else {
                            toast(model.getMessage(), true);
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
}
