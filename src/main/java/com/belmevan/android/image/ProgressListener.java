/*
 * Callback that receives progress updates as a single integer.
 */
package com.belmevan.android.image;

public interface ProgressListener {
    void onProgress(int progress);
}
