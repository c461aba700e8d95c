// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): only what the app calls.
package com.netease.nimlib.sdk.msg.attachment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** A file sent with a message: the sender has the local path, the receiver the URL. */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String md5;
    protected String url;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toJson(boolean send) {
        // the local path stays on this device
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        json.remove("path");
        return json.toString();
    }
}
