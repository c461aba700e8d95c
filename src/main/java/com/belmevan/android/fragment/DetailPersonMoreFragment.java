/*
 * Shows whether another user is blocked, lets the user change that, and opens the report screen
 * for that user. onViewCreated reads the initial block status and the user from the arguments and
 * pre-sets the checkbox. It then asks the server for the current status, which replaces the
 * initial one when the reply succeeds. Toggling the checkbox posts a block or unblock request. On
 * success it sets the activity result to OK and posts a refresh event; on a failure code or
 * network error it flips the checkbox back. Every callback returns early once the fragment is
 * detached.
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
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.event.RefreshListEvent;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * 查看个人资料的设置界面
 */

public class DetailPersonMoreFragment extends BaseFragment {

    /**
     * A value of 1 means blocked; any other value shows the checkbox unchecked.
     */
    private long blackStatus;
    @BindView(R.id.block_person_switcher)
    CheckBox blockPerson;
    private UserBean userBean;

    @OnClick(R.id.block_person_switcher)
    void clickBlockPerson() {
        // The checkbox has already toggled when this click arrives, so isChecked is the state the
        // user wants: checked sends the block request and unchecked sends the unblock request.
        String api = blockPerson.isChecked() ? "https://api.app.example/roxm/user_relationship/black"
                : "https://api.app.example/roxm/user_relationship/cancel/black";
        RequestBuilder<BaseModel> request = new RequestBuilder<>();
        // The target is the numeric uid when it is positive, otherwise imId; for example uid 0
        // sends imId instead.
        request.method(Request.Method.POST).url(api).type(new TypeToken<BaseModel>(){}.getType())
               .param("targetUid", userBean.uid > 0 ?
                        String.valueOf(userBean.uid) : userBean.imId).listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!isAdded()) return;
                        if (response.getCode() == 0) {
                            getActivity().setResult(Activity.RESULT_OK);
                            // Posts a refresh event tagged blacklist on the default bus.
                            EventBus.getDefault().post(new RefreshListEvent("blacklist"));
                        } else {
                            // Undoing the toggle keeps the checkbox matching the server state,
                            // which did not change.
                            blockPerson.setChecked(!blockPerson.isChecked());
                            toast(response.getMessage(), true);
                        }
                    }
                })
               .errorListener(new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       if (!isAdded()) return;
                       blockPerson.setChecked(!blockPerson.isChecked());
                       toast(R.string.toast_network_error, true);
                   }
               }).submit();
    }

    @OnClick(R.id.report_person_line)
    void clickReport() {
        // 举报用户
        Nav.to(getContext(), "rumo://setting/report_person", getArguments());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blackStatus = getLongArgument("extra_black_status");
        userBean = (UserBean) getSerializableArgument("extra_user");
        // Shows the passed-in status at once so the checkbox has a state while loadIsBlack is
        // pending.
        blockPerson.setChecked(blackStatus == 1);
        loadIsBlack();
    }

    /**
     * Asks for the block status, choosing the target id the same way as clickBlockPerson. Only a
     * success code with non-null data replaces blackStatus; otherwise the status from the
     * arguments stays and a toast is shown.
     */
    private void loadIsBlack() {
        RequestBuilder<ContentModel<Long>> request = new RequestBuilder<>();
        request.method(Request.Method.POST).url("https://api.app.example/roxm/user_relationship/is_black").type(new TypeToken<ContentModel<Long>>(){}.getType())
               .param("targetUid", userBean.uid > 0 ? String.valueOf(userBean.uid) : userBean.imId)
               .listener(new Response.Listener<ContentModel<Long>>() {
                   @Override
                   public void onResponse(ContentModel<Long> response) {
                        if (!isAdded()) return;
                       if (response.getCode() == 0 && response.getData() != null) {
                           blackStatus = response.getData();
                           // setChecked does not fire the click listener, so this update sends no
                           // block request.
                           blockPerson.setChecked(blackStatus == 1);
                       } else {
                           toast(response.getMessage(), true);
                       }
                   }
               }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        toast(R.string.toast_network_error, true);
                    }
               }).submit();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_detail_person_more;
    }
}
