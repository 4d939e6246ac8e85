package com.alderex.player.utils;

import io.reactivex.disposables.Disposable;

/**
 * Helpers for RxJava subscriptions.
 */
public class RxUtils {

    private RxUtils() {
    }

    /**
     * Disposes each subscription that is set and not yet disposed.
     */
    public static void unsubscribe(Disposable... disposables) {
        // Null entries are skipped, so fields never assigned can be passed in, and calling this
        // twice does no harm.
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
