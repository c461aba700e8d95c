package com.belmevan.android.bean;

import java.io.Serializable;
import java.util.List;

public class UploadFilesBean implements Serializable {

    /**
     * token	String	七牛token	Y
     * uid	Long	用户id	Y
     * files	Object	文件引用路径列表（对象类型，见上file参数）
     */

    public String token;
    public long uid;
    public List<FileBean> files;

}
