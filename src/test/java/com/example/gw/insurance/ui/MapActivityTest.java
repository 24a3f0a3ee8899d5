/*
 * Drives the place picker end to end under Robolectric. A granted fine-location permission and a
 * last known network fix feed the picker, and TestSupport.Places supplies the nearby addresses.
 * The portal's bridge call getLoc starts MapActivity for a result; the test reads the two rows
 * back, taps the second, and checks that its name and coordinates reach the portal's web view as a
 * getLocation call. It then sets the shared static Places.fail flag and restarts the location
 * client to check that a failed lookup leaves the list empty.
 */
package com.example.gw.insurance.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gw.insurance.R;
import com.example.gw.insurance.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The map picker, opened by the portal's getLoc: nearby places of the user's fix, the tapped one back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Places.class)
public class MapActivityTest {

    /**
     * Builds an Address with a feature name, first line and coordinates. The picker rows show the
     * feature name, which is what the test reads from tvName and later expects back as the
     * "address" extra.
     */
    private static Address place(String name, String line, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Test
    public void tappedNearbyPlaceGoesBackToThePage() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(36.0662);
        fix.setLongitude(120.3830);
        fix.setAccuracy(30);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Places.places is static and shared with other tests, so it is cleared first; the order
        // of the two adds is the order the list is expected to show.
        TestSupport.Places.places.clear();
        TestSupport.Places.places.add(place("青岛市政府", "山东省青岛市市南区香港中路11号", 36.0671, 120.3826));
        TestSupport.Places.places.add(place("五四广场", "山东省青岛市市南区东海西路", 36.0618, 120.3846));

        TestSupport.signIn("10001", "3702020001");
        // Signed in first, because a signed-out portal redirects to login instead of staying up to
        // answer the bridge.
        TBSWebViewActivity portal = Robolectric.buildActivity(TBSWebViewActivity.class).setup().get();
        portal.new method().getLoc();
        ShadowActivity.IntentForResult started = shadowOf(portal).getNextStartedActivityForResult();
        assertEquals(1003, started.requestCode);
        // The picker is built from the intent the portal actually started, so whatever extras
        // getLoc set reach MapActivity unchanged.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started.intent).setup().get();

        ListView list = (ListView) map.findViewById(R.id.lv_location_nearby);
        // The lookup answers asynchronously, so the rows are read only after the adapter holds
        // both.
        TestSupport.waitFor(() -> list.getCount() == 2);
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each row is built from the adapter with no convert view, so the name comes from a
            // fresh getView call.
            names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText().toString();
        }
        assertEquals("青岛市政府 五四广场", names[0] + " " + names[1]);

        // Position 1 selects the second place; the row view, position and id go to the list's item
        // click listener.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("五四广场", result.getStringExtra("address"));
        // Hands the picker's answer to the portal for its request; the page receives the name and
        // both coordinates as quoted text with the same digits given to place(), e.g. '36.0618'
        // and '120.3846'.
        shadowOf(portal).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("javascript:getLocation('五四广场','36.0618','120.3846')", TestSupport.lastUrl(portal.myWebView));

        // A later lookup that fails empties the list, and the list is told.
        TestSupport.Places.fail = true;
        // Restarting the client triggers a new lookup, which the flag now makes fail.
        map.mLocClient.start();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
        // The flag is reset before the assertion, so a failing assertion cannot leave later tests
        // with failing lookups.
        TestSupport.Places.fail = false;
        assertEquals(0, list.getCount());
    }
}
