/*
 * Click listener that dismisses its dialog whichever button was pressed.
 */
package com.belmevan.android.listener;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
