/*
 * Keeps the latest Message from update actions and notifies the base Store's listeners after each
 * change.
 */
package com.alderex.player.activity.ui.store;

import com.alderex.player.activity.ui.action.Action;
import com.alderex.player.model.entity.Message;

public class MessageStore extends Store<MessageStore> {

    public static final String ACTION_UPDATE_MESSAGE = "MessageStore.UPDATE_MESSAGE";

    private Message message;

    public MessageStore() {
    }

    public Message message() {
        return message;
    }

    @Override
    public void dispatchAction(Action action) {
        // Other action types are ignored; for the update type the data must be a Message or the
        // cast throws.
        switch (action.type()) {
            case ACTION_UPDATE_MESSAGE:
                message = (Message) action.data();
                notifyStoreChanged(this);
                break;
        }
    }
}
