/*
 * Sends each action to every store in the list it was built with, in list order; each store
 * decides what to do with it.
 */
package com.alderex.player.activity.ui.dispatcher;

import com.alderex.player.activity.ui.action.Action;
import com.alderex.player.activity.ui.store.Store;

import java.util.List;

public class Dispatcher {

    private List<Store> stores;

    public Dispatcher(List<Store> stores) {
        this.stores = stores;
    }

    public void dispatch(Action action) {
        for (Store store : stores) {
            store.dispatchAction(action);
        }
    }
}
