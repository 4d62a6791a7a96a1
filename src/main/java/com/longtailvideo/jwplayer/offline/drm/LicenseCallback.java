/*
 * Receives either the offline license key set id or the failure.
 */
package com.longtailvideo.jwplayer.offline.drm;

public interface LicenseCallback {
    void onLicenseReceived(byte[] keySetData);
    void onLicenseError(Exception error);
}
