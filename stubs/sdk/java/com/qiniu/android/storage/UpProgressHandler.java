// Stand-in for Qiniu's UpProgressHandler (com.qiniu:qiniu-android-sdk 7.3.15).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
