/*
 * Stand-in of AndroidUtilCode's ActivityUtils (the served 1.30.7 needs androidx): just
 * startActivity(Intent), started from the application as a new task.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.Intent;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Starts from the application even when an activity is on top, unlike the library.
     */
    public static void startActivity(Intent intent) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
