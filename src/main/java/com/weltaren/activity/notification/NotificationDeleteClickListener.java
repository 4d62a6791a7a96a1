/*
 * Click handler for a notification row's delete control. It remembers the adapter and the row
 * position, then shows a confirmation dialog that back or outside taps can't dismiss. The dialog's
 * buttons receive this listener so that they can reach the same row.
 */
package com.weltaren.activity.notification;

import android.app.AlertDialog;
import android.view.View;

import com.weltaren.R;

class NotificationDeleteClickListener implements View.OnClickListener {
    final NotificationActivity.NotificationAdapter adapter;    // Nested class reference
    /**
     * Row index captured when the listener is built. The confirm handler uses it to look up the
     * notification, so it has to match the adapter's list at click time.
     */
    final int position;

    NotificationDeleteClickListener(NotificationActivity.NotificationAdapter notAdapter, int mPosition) {
        adapter     = notAdapter;
        position    = mPosition;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle(adapter.activity.getResources().getString(R.string.delete));
        builder.setMessage(adapter.activity.getResources().getString(R.string.delete_notification_text))
                .setCancelable(false)
                .setPositiveButton(adapter.activity.getResources().getString(R.string.delete), new NotificationConfirmDeleteListener(this))
                .setNegativeButton(adapter.activity.getResources().getString(R.string.cancel),  new NotificationCancelClickListener(this));
            AlertDialog alert = builder.create();
        alert.show();
    }
}
