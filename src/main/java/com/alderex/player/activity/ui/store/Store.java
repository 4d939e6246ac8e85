package com.alderex.player.activity.ui.store;

import com.alderex.player.activity.ui.action.Action;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Flux store: receives every action from the Dispatcher and tells its observers when its state
 * changed. The models deliver their events on the main thread, so actions arrive there.
 */
public abstract class Store<T extends Store> {

    /**
     * PublishSubject replays nothing, so a subscriber sees only changes made after it subscribes.
     * Read the current state from the store itself first.
     */
    private final PublishSubject<T> storeChanged = PublishSubject.create();

    public abstract void dispatchAction(Action action);

    protected void notifyStoreChanged(T store) {
        storeChanged.onNext(store);
    }

    /**
     * Emits the store after each change.
     */
    public Observable<T> storeChanged() {
        return storeChanged;
    }
}
