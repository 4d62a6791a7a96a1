/*
 * Checks that TrackUsageService uploads the play records stored while offline. setUp signs in,
 * reports Wi-Fi connected and mobile data disconnected, and stores two records through
 * N21MobileAppInfo. send starts the service with the playing flag and waits until it stops itself.
 * When playing is false, the stored rows are sent and removed. When playing is true, they remain.
 */
package com.weltaren.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrackUsageServiceTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
        // the device is on Wi-Fi, mobile data off
        ConnectivityManager cm = (ConnectivityManager) session.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi connected and mobile data disconnected, the state the service sees when it checks
        // the network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED));
        // two plays recorded while offline, as the player stores them
        for (String id : new String[]{"102", "103"}) {
            // setTrackDetails stages one record and InsertTrackDetails saves it, so the two ids
            // give two stored rows.
            N21MobileAppInfo.setTrackDetails(session.context, session.db.getProfile().getInstallationId(), id, "10.0.0.2", "2024-03-01T10:00:00.000", "P", "ML");
            N21MobileAppInfo.InsertTrackDetails(session.context);
        }
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        // newInstance takes no type name, so the name is set through reflection on the returned
        // NetworkInfo.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** Runs the service once and returns whether it stopped itself after the server's reply. */
    private boolean send(boolean playing) throws Exception {
        Intent intent = new Intent(session.context, TrackUsageService.class)
                .putExtra("com.weltaren.http.TrackUsageService.TRACK_USAGE_PLAYING", playing);
        // The service is created and started with flags 0 and start id 1, as the system would
        // start it.
        TrackUsageService service = Robolectric.buildService(TrackUsageService.class, intent).create().startCommand(0, 1).get();
        TestSession.await(() -> shadowOf(service).isStoppedBySelf());
        return shadowOf(service).isStoppedBySelf();
    }

    @Test
    public void storedUsageIsSentInABatchAndCleared() throws Exception {
        assertEquals(2, session.db.getTrackUsageCount());
        // With playing false, the service sends both stored rows, stops itself and clears them.
        assertTrue(send(false));
        assertEquals(0, session.db.getTrackUsageCount());
    }

    @Test
    public void uploadOfTheCurrentPlayKeepsTheStoredRows() throws Exception {
        // With playing true, the service still stops itself after the reply but leaves both stored
        // rows in place.
        assertTrue(send(true));
        assertEquals(2, session.db.getTrackUsageCount());
    }
}
