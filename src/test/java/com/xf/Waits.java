package com.xf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds, as the app's host would. */
public class Waits {

    public static void until(String what, BooleanSupplier condition) {
        // The limit is 15 s of wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // The main looper is paused under Robolectric; idle runs the tasks that network
            // threads posted, so their callbacks fire.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                // The sleep gives background threads time to make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Live Volley network threads: a request queue that is never stopped keeps its own. */
    public static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }
}
