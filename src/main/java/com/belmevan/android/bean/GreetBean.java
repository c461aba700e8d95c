/*
 * Pairs a UserBean with a firstGreeting string.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 类描述：打招呼实体类
 */

public class GreetBean implements Serializable {
    public UserBean user;
    public String firstGreeting;
}
