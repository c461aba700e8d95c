/*
 * Lets the user switch two notification settings, message alerts and detail display, each held in
 * a checkbox, in UserConfig and on the server. On view creation the boxes first show the locally
 * stored values. A server fetch then overwrites both boxes and UserConfig and applies the result
 * to NIMClient. A click posts the box's new state: on success the local config and NIMClient are
 * updated, while a nonzero code or a network error reverts the box. Each callback first checks
 * isAdded and returns if the fragment is detached, because its views may no longer be shown.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.belmevan.android.R;
import com.belmevan.android.bean.NotifyConfigBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.util.NotifyUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

public class SettingNotificationFragment extends BaseFragment {

    @BindView(R.id.message_notify)
    CheckBox messageNotifyCheckbox;

    @BindView(R.id.notify_detail)
    CheckBox notifyDetailCheckbox;

    @OnClick(R.id.message_notify)
    void clickMessageNotify() {
        // The checkbox has already toggled by the time the click handler runs, so on is the
        // requested state. It is captured as final so both callbacks work from the value that was
        // sent, not from what the box shows later.
        final boolean on = messageNotifyCheckbox.isChecked();
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.example/roxm/user/notify_config/set")
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .param("imMsgAlert", on ? "1" : "0")
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!SettingNotificationFragment.this.isAdded()) {
                            return;
                        } else if (response.getCode() == 0) {
                            UserConfig.setMessageNotify(on);
                            // toggleNotification applies the confirmed alert flag to NIMClient
                            // right away, not on the next launch.
                            NIMClient.toggleNotification(on);
                        } else {
                            messageNotifyCheckbox.setChecked(!on);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!SettingNotificationFragment.this.isAdded()) {
                            return;
                        }
                        // After a network failure the box is reverted and a toast is shown.
                        // UserConfig is not touched, so it still holds the last confirmed value.
                        messageNotifyCheckbox.setChecked(!on);
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    @OnClick(R.id.notify_detail)
    void clickNotifyDetail() {
        final boolean on = notifyDetailCheckbox.isChecked();
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.example/roxm/user/notify_config/set")
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .param("notifyDetailAlert", on ? "1" : "0")
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!SettingNotificationFragment.this.isAdded()) {
                            return;
                        } else if (response.getCode() == 0) {
                            // The flag is saved before the status bar config is rebuilt with
                            // NotifyUtil and passed to NIMClient.
                            UserConfig.setNotifyDetail(on);
                            NIMClient.updateStatusBarNotificationConfig(NotifyUtil.buildNotifyConfig());
                        } else {
                            notifyDetailCheckbox.setChecked(!on);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!SettingNotificationFragment.this.isAdded()) {
                            return;
                        }
                        notifyDetailCheckbox.setChecked(!on);
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached values appear at once, so the boxes are not left in their layout defaults
        // while the fetch runs; the fetch may overwrite them.
        messageNotifyCheckbox.setChecked(UserConfig.isMessageNotify());
        notifyDetailCheckbox.setChecked(UserConfig.isNotifyDetail());
        loadNotifyConfig();
    }

    /**
     * Each field counts as on only if it equals "1", and TextUtils.equals treats null as not
     * equal. Example: imMsgAlert "1" and notifyDetailAlert "0" leave the message box checked and
     * the detail box unchecked, and lead to toggleNotification(true).
     */
    private void loadNotifyConfig() {
        new RequestBuilder<ContentModel<NotifyConfigBean>>()
                .method(Request.Method.POST)
                .url("https://api.example/roxm/user/notify_config/get")
                .type(new TypeToken<ContentModel<NotifyConfigBean>>() {
                }.getType())
                .listener(new Response.Listener<ContentModel<NotifyConfigBean>>() {
                    @Override
                    public void onResponse(ContentModel<NotifyConfigBean> response) {
                        if (!SettingNotificationFragment.this.isAdded()) {
                            return;
                        } else if (response != null
                                && response.getCode() == 0
                                && response.getData() != null) {
                            messageNotifyCheckbox.setChecked(TextUtils.equals(response.getData().imMsgAlert, "1"));
                            notifyDetailCheckbox.setChecked(TextUtils.equals(response.getData().notifyDetailAlert, "1"));
                            // UserConfig is written from the boxes just set, so the cache, the
                            // views and NIMClient all end up with the same values.
                            UserConfig.setMessageNotify(messageNotifyCheckbox.isChecked());
                            UserConfig.setNotifyDetail(notifyDetailCheckbox.isChecked());
                            NIMClient.toggleNotification(messageNotifyCheckbox.isChecked());
                            NIMClient.updateStatusBarNotificationConfig(NotifyUtil.buildNotifyConfig());
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    // Fetch errors are ignored, and the boxes keep the cached values set in
                    // onViewCreated.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })
                .submit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting_notification;
    }


}
