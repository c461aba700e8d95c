package com.belmevan.android.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.RumoApi;
import com.belmevan.android.config.UserConfig;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * Requests whose result several screens share.
 */
public class RequestCenter {

    /**
     * Reloads the signed-in user's own profile. The new user is saved in UserConfig (the stored
     * token stays) and the saved profile is posted on EventBus. Failures are silent.
     */
    public static void requestProfile() {
        new RequestBuilder<ContentModel<UserProfileBean>>()
                .method(Request.Method.POST)
                .url(RumoApi.USER_GET_SELF)
                .type(new TypeToken<ContentModel<UserProfileBean>>() {}.getType())
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override
                    public void onResponse(ContentModel<UserProfileBean> response) {
                        if (response.getCode() == 0 && response.getData() != null && response.getData().user != null) {
                            UserConfig.setUserBean(response.getData().user);
                            UserProfileBean profile = UserConfig.getUserProfile();
                            if (profile != null) {
                                EventBus.getDefault().post(profile);
                            }
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {}
                })
                .submit();
    }
}
