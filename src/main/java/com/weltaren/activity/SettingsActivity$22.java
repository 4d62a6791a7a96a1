package com.weltaren.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the dialog stored in the field when the bound view is clicked.
 */
class SettingsActivity$22 implements View.OnClickListener
{
    AlertDialog dialog;

    @Override
    public void onClick(View paramView)
    {
        // The dialog field must be assigned before any click arrives, or this throws.
        this.dialog.cancel();
    }
}
