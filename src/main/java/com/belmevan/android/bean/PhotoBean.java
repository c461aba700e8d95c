package com.belmevan.android.bean;

import java.io.Serializable;

/**
 * 资料显示图片实体
 */
public class PhotoBean implements Serializable {

    /**
     * photoId	Long	照片id	Y
     * index	Integer	索引号	Y
     * type	Short	类型(1:私密照)	Y
     * text	String	文字描述	Y
     * url	String	URL	Y
     */

    public long photoId;
    public int index;
    public short type;
    public String text;
    public String url;
    public int width;
    public int height;

}
