/*
 * Groups app-wide constants: third-party app ids, a package name, a default image link and a share
 * link, plus nested holders for request codes and camera types. The share link ends with an open
 * uid= parameter, so a user id is appended to it.
 */
package com.belmevan.android.config;

/**
 * 类描述：常量
 */

public class Const {

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String HUAWEI_PKG_NAME = "com.huawei.hwid";

    //默认位置照片
    public static final String DEFAULT_POS_IMAGE = "http://img1.qunarzz.com/vc/5c/c5/a2/f49aa22d5df82b105e41664d04.jpg_92.jpg";

    //用户主页分享链接
    public static final String SHARE_URL = "http://www.app-host.example/h5/bd/download.html?channelCode=share&uid=";

    /**
     * Nested non-static classes; their constants are still read as Const.RequestCode.MULTIMEDIA,
     * since static final constants need no enclosing instance.
     */
    public class RequestCode {
        //图片、视频选择
        public static final int MULTIMEDIA = 1;
    }

    /**
     * PHOTO and VIDEO each hold a string equal to its own name.
     */
    public class CameraType {
        public static final String PHOTO = "PHOTO";
        public static final String VIDEO = "VIDEO";
    }

}
