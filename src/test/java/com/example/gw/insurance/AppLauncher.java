/*
 * main runs the nested Robolectric test class through JUnitCore, prints each failure's stack trace
 * and exits with 0 on success, 1 otherwise. The test starts StubServer on the port from the "port"
 * system property, 8090 if unset, and points the app at it through "insurance.server". It then
 * builds TBSWebViewActivity and follows the screens it starts, one activity at a time. Finally it
 * prints the visible text of the last screen.
 */
package com.example.gw.insurance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gw.insurance.ui.TBSWebViewActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stand-in server, then the app under Robolectric from its launcher activity; prints
 * the screen that shows and its texts.
 */
public class AppLauncher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The Robolectric runner provides the Android environment that building activities needs, so
     * the work lives in this test class rather than in main.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void launch() throws Exception {
            stubserver.StubServer server = stubserver.StubServer.start(Integer.getInteger("port", 8090));
            // Set before any activity is built, so the first screen already reads this address.
            System.setProperty("insurance.server", "http://127.0.0.1:" + server.port());
            Activity activity = Robolectric.buildActivity(TBSWebViewActivity.class).setup().get();
            Intent next = screenStarted(activity);
            while (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // A new screen is followed further only if it finished itself during setup. The
                // first screen that stays open ends the loop and is the one printed.
                next = activity.isFinishing() ? screenStarted(activity) : null;
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            server.stop();
        }

        /** The next screen the activity started, passing over permission requests. */
        private static Intent screenStarted(Activity activity) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component can't be turned into a class for Class.forName, so it is
            // consumed and skipped.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            return next;
        }

        private static void print(View view) {
            // An invisible view hides its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // EditText is checked before TextView because it is a TextView too. It prints its hint
            // in brackets, then its text.
            if (view instanceof EditText) {
                System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
