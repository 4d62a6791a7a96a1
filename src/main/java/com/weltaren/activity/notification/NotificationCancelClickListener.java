/*
 * Negative-button handler for the notification delete dialog: a click cancels the dialog and
 * leaves the notification and its stored rows untouched.
 */
package com.weltaren.activity.notification;

import android.content.DialogInterface;

class NotificationCancelClickListener implements DialogInterface.OnClickListener {
    final NotificationDeleteClickListener deleteListener;

    NotificationCancelClickListener(NotificationDeleteClickListener mNDCListener) {
        deleteListener = mNDCListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {  // Cancel method
        dialog.cancel();
    }
}
