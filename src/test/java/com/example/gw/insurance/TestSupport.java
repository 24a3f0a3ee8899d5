package com.example.gw.insurance;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.example.gw.insurance.common.db.DBManager;
import com.example.gw.insurance.webview.X5WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for the app's servers, and waiting for the app's background requests.
 */
public final class TestSupport {
    /**
     * One server is shared by every test in the JVM until resetServer replaces it.
     */
    private static StubServer server;

    public static StubServer server() {
        if (server == null) {
            // Port 0 takes any free port.
            server = StubServer.start(0);
        }
        // Set on every call, so the property points at this server even after something else
        // changed it.
        System.setProperty("insurance.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** A new server with the data file's users, for tests that change passwords. */
    public static StubServer resetServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        return server();
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 20000 ms, the 20 seconds of the failure message.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the tasks posted to the main looper, so callbacks of background requests have
            // happened before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            try {
                // The pause gives background threads time to work. An interrupt fails the test.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Waits for the next screen that the activity starts, passing over permission requests. */
    public static Intent startedActivity(Activity activity) {
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] found = new Intent[1];
        // Each poll drains permission requests; a real screen ends the wait and stays in found[0].
        waitFor(() -> {
            do {
                found[0] = shadow.getNextStartedActivity();
            } while (found[0] != null && PERMISSIONS.equals(found[0].getAction()));
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen started for a result, passing over permission requests. */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        // Does not wait; gives null when nothing was started for a result.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && PERMISSIONS.equals(next.intent.getAction()));
        return next;
    }

    /** The last URL, or javascript: call, that the web view was asked to load. */
    public static String lastUrl(X5WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    /** The last script that the web view was asked to evaluate. */
    public static String lastJs(X5WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getLastEvaluatedJavascript();
    }

    /** Stores a signed-in user as LoginAction does. */
    public static void signIn(String userId, String organizationId) {
        DBManager.setInformation("userId", userId);
        DBManager.setInformation("organizationId", organizationId);
    }

    /** The places that every Geocoder answers, as a device's geocoder would give them. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static and shared by all tests; a test that fills it or sets fail affects later tests in
         * the same JVM.
         */
        public static final List<Address> places = new ArrayList<>();
        /** Set: every lookup fails, as a geocoder without its service does. */
        public static boolean fail;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws java.io.IOException {
            if (fail) {
                throw new java.io.IOException("service not available");
            }
            // Returns a copy of at most maxResults places. Fewer places than asked gives them all,
            // and 0 gives an empty list.
            return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
        }
    }
}
