/*
 * Polls a condition up to 500 times, sleeping 10 ms and draining the main looper each round,
 * giving background work about five seconds before the final assertion.
 */
package com.peltarel.photos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for background work that posts back to the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
