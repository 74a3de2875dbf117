package com.calrivan.yuanren123.oral;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (DESIGN.md "The start"): the stand-in backend, then the activity that the manifest's
 * launch intent names (on a fresh install, the guide that it hands over to), run until the network
 * has answered; prints the screen's visible texts and the last toast. README: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest names no launcher activity", launch);
        // Builds the activity named by the manifest's launch intent and passes it that same
        // intent.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Follows only one hand-over: when the launch activity finished and started another, that
        // one is built instead.
        if (activity.isFinishing() && next != null) { // a fresh install: the start hands over to the guide
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        int served;
        // Repeats until a whole 1500 ms pass adds no entry to StandIn.LOG. The condition never
        // holds, so each waitFor only pauses.
        do {
            served = StandIn.LOG.size();
            TestSupport.waitFor(() -> false, 1500);
        } while (StandIn.LOG.size() != served);
        StringBuilder screen = new StringBuilder();
        texts(activity.getWindow().getDecorView(), screen);
        System.out.println("== " + activity.getClass().getName() + "\n" + screen
                + "== last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void texts(View view, StringBuilder into) {
        // A hidden view is skipped with all its children, so only texts on screen are printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
