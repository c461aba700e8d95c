package com.belmevan.android.bean;

import java.io.Serializable;

public class NotifyConfigBean implements Serializable {

    /**
     * imMsgAlert	String	关闭/打开消息通知 (0:关闭;1:开启)
     */
    public String imMsgAlert;

    /**
     * inviteMsgAlert	String	关闭/打开邀约通知 (0:关闭;1:开启)
     */
    public String inviteMsgAlert;

    /**
     * 是否显示通知栏提示	字符串	开	0:关闭 1:开启	Y
     */
    public String notifyDetailAlert;

}
