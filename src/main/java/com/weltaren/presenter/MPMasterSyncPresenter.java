/*
 * Each getMPMasterSync call builds a fresh MPMasterSyncApi from the constructor's listener plus
 * the activity, installation id and language code, and executes it with an empty argument.
 */
package com.weltaren.presenter;

import android.app.Activity;

import com.weltaren.apimethods.MPMasterSyncApi;
import com.weltaren.presenter.listener.MPMasterSyncListener;

public class MPMasterSyncPresenter {
    MPMasterSyncListener listener;

    public MPMasterSyncPresenter(MPMasterSyncListener lsnr) {
        this.listener = lsnr;
    }

    public void getMPMasterSync(Activity mContext, String installationId, String langCode) {
        MPMasterSyncApi onMPMasterSyncApi = new MPMasterSyncApi(this.listener, mContext, installationId, langCode);
        onMPMasterSyncApi.execute("");
    }

}
