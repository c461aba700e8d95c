// Stand-in for Qiniu's UpCancellationSignal (com.qiniu:qiniu-android-sdk 7.3.15).
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
