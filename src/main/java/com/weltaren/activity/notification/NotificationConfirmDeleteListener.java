/*
 * Positive-button handler for the delete dialog. It deletes the notification row at the clicked
 * position, then that notification's attached items, and refreshes the activity's list when the
 * row delete succeeds. It reaches the adapter, the activity and the database helper through the
 * NotificationDeleteClickListener that opened the dialog. That listener's position must therefore
 * still index the adapter's notifications list when the button is pressed.
 */
package com.weltaren.activity.notification;

import android.content.DialogInterface;

class NotificationConfirmDeleteListener implements DialogInterface.OnClickListener {

    final NotificationDeleteClickListener deleteListener;

    NotificationConfirmDeleteListener(NotificationDeleteClickListener mNDCListener) {
        deleteListener = mNDCListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            // The notification id is turned into a string by concatenating it with an empty
            // string, and then matched against the notification_id column.
            int iDelete = deleteListener.adapter.activity.databaseHelper.deleteField("notification", "notification_id",
                            "" + deleteListener.adapter.notifications.get(deleteListener.position).getNotificationId());
            deleteListener.adapter.activity.Log_D("deleteDialog iDelete " + iDelete);

            // Also delete the attached items of this notification
            deleteListener.adapter.activity.databaseHelper
                    .deleteMultipleAttachItemsById(deleteListener.adapter.notifications.get(deleteListener.position).getNotificationItemId());

            // A positive count means at least one row matched. The attached items are deleted
            // before this check, whatever the count is.
            if (iDelete > 0) { // Successfully deleted .....
                deleteListener.adapter.activity.refreshNotificationsList();
            } else {
                deleteListener.adapter.activity.Log_E("NotificationActivity deleteDialog not deleted " + deleteListener.adapter.notifications.size());
            }
        } catch (Exception e) {
            deleteListener.adapter.activity.Log_E("NotificationActivity deleteDialog imagevDelete on click" );
        }
    }
}
