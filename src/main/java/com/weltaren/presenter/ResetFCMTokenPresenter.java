/*
 * Each getResetFCMToken call builds a fresh ResetFCMTokenApi from the constructor's listener plus
 * the activity, installation id and regId, and executes it with an empty argument.
 */
package com.weltaren.presenter;

import android.app.Activity;

import com.weltaren.apimethods.ResetFCMTokenApi;
import com.weltaren.presenter.listener.ResetFCMTokenListener;

public class ResetFCMTokenPresenter {
    ResetFCMTokenListener listener;

    public ResetFCMTokenPresenter(ResetFCMTokenListener lsnr) {
        this.listener = lsnr;
    }

    public void getResetFCMToken(Activity mContext, String installationId, String regId) {
        ResetFCMTokenApi onResetFCMTokenApi = new ResetFCMTokenApi(this.listener, mContext, installationId, regId);
        onResetFCMTokenApi.execute("");
    }

}
