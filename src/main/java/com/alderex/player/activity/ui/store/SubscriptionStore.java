/*
 * Applies subscription actions to a set of topics and to a failed-topic field, notifying observers
 * after each of the four handled action types; any other action type changes nothing.
 */
package com.alderex.player.activity.ui.store;

import com.alderex.player.activity.ui.action.Action;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the topics subscribed to, and the topic of the last subscribe or unsubscribe that failed.
 */
public class SubscriptionStore extends Store<SubscriptionStore> {

    public static final String ACTION_ADD_SUBSCRIPTION = "SubscriptionStore.ADD_SUBSCRIPTION";
    public static final String ACTION_REMOVE_SUBSCRIPTION = "SubscriptionStore.REMOVE_SUBSCRIPTION";
    public static final String ACTION_FAILED_SUBSCRIPTION = "SubscriptionStore.FAILED_SUBSCRIPTION";
    public static final String ACTION_FAILED_UNSUBSCRIPTION = "SubscriptionStore.FAILED_UNSUBSCRIPTION";

    /**
     * Insertion order is kept, and a topic added twice is stored once; each single call on the set
     * is synchronized.
     */
    private final Set<String> subscriptions = Collections.synchronizedSet(new LinkedHashSet<>());
    private String failedTopic;

    public SubscriptionStore() {
    }

    /**
     * Returns the store's own set, not a copy, so callers see later changes.
     */
    public Set<String> subscriptions() {
        return subscriptions;
    }

    public String failedTopic() {
        return failedTopic;
    }

    @Override
    public void dispatchAction(Action action) {
        switch (action.type()) {
            case ACTION_ADD_SUBSCRIPTION:
                subscriptions.add((String) action.data());
                notifyStoreChanged(this);
                break;
            case ACTION_REMOVE_SUBSCRIPTION:
                // Notifies even when the topic was not in the set.
                subscriptions.remove(action.data());
                notifyStoreChanged(this);
                break;
            case ACTION_FAILED_SUBSCRIPTION:
            case ACTION_FAILED_UNSUBSCRIPTION:
                // Failed subscribes and failed unsubscribes share one field; each failure
                // overwrites the last one, and no action here clears it.
                failedTopic = (String) action.data();
                notifyStoreChanged(this);
                break;
        }
    }
}
