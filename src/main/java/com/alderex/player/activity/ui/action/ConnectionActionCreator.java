package com.alderex.player.activity.ui.action;

import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.activity.ui.store.ConnectionStore;
import com.alderex.player.model.ConnectionModel;

/**
 * Relays the connection state of the model to the ConnectionStore, and passes the user's
 * connect, disconnect and close on to the model.
 */
public class ConnectionActionCreator {

    private ConnectionModel connectionModel;

    public ConnectionActionCreator(Dispatcher dispatcher, ConnectionModel connectionModel) {
        this.connectionModel = connectionModel;

        // Subscribes once, in the constructor, so every state the model emits is dispatched as
        // ACTION_UPDATE_CONNECTION_STATE. Each new instance adds its own subscription.
        this.connectionModel.connectionState().subscribe(
                state -> dispatcher.dispatch(Action.create(ConnectionStore.ACTION_UPDATE_CONNECTION_STATE, state))
        );
    }

    /**
     * Returns nothing. The store learns the result only through the state stream subscribed above.
     */
    public void connect() {
        connectionModel.connect();
    }

    public void disconnect() {
        connectionModel.disconnect();
    }

    public void close() {
        connectionModel.close();
    }
}
