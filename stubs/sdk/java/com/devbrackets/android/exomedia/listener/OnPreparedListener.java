// Stand-in for ExoMedia's OnPreparedListener (com.devbrackets.android:exomedia 3.x/4.x API; 5.0 is another API).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
