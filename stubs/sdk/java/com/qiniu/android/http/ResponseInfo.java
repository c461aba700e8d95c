// Stand-in for Qiniu's ResponseInfo (com.qiniu:qiniu-android-sdk 7.3.15): the outcome of one upload.
package com.qiniu.android.http;

public final class ResponseInfo {

    public static final int NetworkError = -1;
    public static final int Cancelled = -2;
    public static final int UnknownHost = -1003;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    /**
     * Only status 200 with no error counts as OK; Qiniu's isOK also needs a request id or a
     * response body.
     */
    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
