/*
 * Keeps the latest connection state from incoming actions and tells observers each time it is set.
 */
package com.alderex.player.activity.ui.store;

import com.alderex.player.activity.ui.action.Action;
import com.alderex.player.model.ConnectionModel;

/**
 * Holds the state of the connection to the MQTT broker.
 */
public class ConnectionStore extends Store<ConnectionStore> {

    public static final String ACTION_UPDATE_CONNECTION_STATE = "ConnectionStore.UPDATE_CONNECTION_STATE";

    /**
     * Reads DISCONNECTED until the first update action arrives.
     */
    private ConnectionModel.ConnectionState connectionState = ConnectionModel.ConnectionState.DISCONNECTED;

    public ConnectionStore() {
    }

    public ConnectionModel.ConnectionState connectionState() {
        return connectionState;
    }

    @Override
    public void dispatchAction(Action action) {
        switch (action.type()) {
            case ACTION_UPDATE_CONNECTION_STATE:
                // The action's data must be a ConnectionModel.ConnectionState; every other action
                // type is ignored, with no notification.
                connectionState = (ConnectionModel.ConnectionState) action.data();
                notifyStoreChanged(this);
                break;
        }
    }
}
