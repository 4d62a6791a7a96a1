package com.weltaren;

import com.google.firebase.FirebaseApp;

/**
 * The Application as Robolectric creates it (it takes "Test" + the manifest's class name when
 * there is one). Android creates the manifest's FirebaseInitProvider before Application.onCreate;
 * Robolectric creates no content providers, so this starts Firebase as that provider does and
 * then runs the app's own onCreate.
 */
public class TestN21MobileAppInfo extends N21MobileAppInfo {

    @Override
    public void onCreate() {
        // Firebase is started before the app's own onCreate, as the provider would have done on a
        // device, so the app's start-up finds it already running.
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
