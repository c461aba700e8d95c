/*
 * Pairs a UserBean with token, imToken and imId strings.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 类描述：用户资料返回实体类
 */

public class UserProfileBean implements Serializable {
    public UserBean user;
    public String token;
    public String imToken;
    public String imId;

}
