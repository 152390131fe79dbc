/*
 * Pumps Robolectric's paused main looper while real threads finish their work. Each of up to 500
 * rounds sleeps 10 ms, then advances the looper clock 10 ms, stopping early once the condition
 * holds. It never fails by itself, so a condition that stays false makes a fixed wait of about 5
 * s.
 */
package com.telrevex;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds (answers of the HTTP threads arrive on it), the clock moving on 10 ms a step, for 5 s at most.
 */
public final class Await {
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Runs whatever was posted for the current time after the loop ends, including on early
        // exit.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
