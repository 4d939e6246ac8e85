package com.alderex.player.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the background loads the app has started, for UI tests that wait for the app to be idle.
 */
public class EspressoIdlingResource {

    private static final AtomicInteger counter = new AtomicInteger();

    private EspressoIdlingResource() {
    }

    public static void increment() {
        counter.incrementAndGet();
    }

    /**
     * Each increment needs exactly one decrement, failures included. One left unmatched keeps
     * isIdle false for good.
     */
    public static void decrement() {
        counter.decrementAndGet();
    }

    /** True when every load counted has ended. */
    public static boolean isIdle() {
        return counter.get() == 0;
    }
}
