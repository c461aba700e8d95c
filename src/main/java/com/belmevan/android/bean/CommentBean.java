/*
 * One comment record: ids, a short score, the text, and nickname, profile and creation time kept
 * as strings.
 */
package com.belmevan.android.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
    public long commentId;
    public long userId;
    public long authorId;
    public short score;
    public String content;
    public String nickname;
    public String profile;
    public String createTime;
}
