package com.belmevan.android.bean;

import java.io.Serializable;

public class FileBean implements Serializable {

    /**
     * type	Short	文件类型(0:照片；1:视频；2:小说；3:其它)	Y
     * key	String	文件关键词（用于搜索）	Y
     * width	Integer	照片/视频宽度，其它文件无需填写	N
     * height	Integer	照片/视频高度，其它文件无需填写	N
     * brief	String	照片/视频时长，其它文件无需填写	N
     * url	String	File URL	N
     */

    public int type;
    public String key;
    public int width;
    public int height;
    public String brief;
    public String url;

}
