/*
 * Groups three parts of one response into public fields: an OAuth token block, a user-info block
 * and a sign string. Both nested types are non-static inner classes, so each instance holds a
 * reference to an enclosing AliOpenResponse.
 */
package com.belmevan.android.bean;

import com.belmevan.base.model.BaseModel;

import java.io.Serializable;

/**
 * 支付宝认证绑定第一个请求返回数据
 */

public class AliOpenResponse extends BaseModel implements Serializable {


    public OAuthResponse alipay_system_oauth_token_response;
    public String sign;
    public UserInfoResponse alipay_user_info_share_response;

    public class OAuthResponse implements Serializable {

        public String access_token;
        public String user_id;
        public long expires_in;
        public long re_expires_in;
        public String refresh_token;
    }

    /**
     * code and msg carry this block's status; every profile value, the yes/no flags included, is
     * kept as a string.
     */
    public class UserInfoResponse implements Serializable {


        public String code;
        public String msg;
        public String user_id;
        public String avatar;
        public String province;
        public String city;
        public String nick_name;
        public String is_student_certified;
        public String user_type;
        public String user_status;
        public String is_certified;
        public String gender;
    }
}
