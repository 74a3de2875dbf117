package com.calrivan.yuanren123.oral;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once per JVM and runs the main looper until the network has answered. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        try {
            StandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * FileProvider keeps its roots in a static cache for the process, but each Robolectric test
     * has its own external-cache folder: tests that take a camera URI forget the last test's roots.
     */
    public static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, at most 10 s; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    /** Runs the main looper until the condition holds, at most the given time; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, because the condition may depend on work that only real
        // time advances, not the paused looper.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The 20 ms pause lets that outside work progress without spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller still sees it, and the wait reports
                // that the condition did not hold.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // After the deadline the looper is idled and checked once more, so work finished during
        // the last sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
