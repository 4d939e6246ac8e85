/*
 * Wires the chat's Flux graph as singletons. Each store is created once, and the dispatcher is
 * built with exactly those three instances. Because of that, a component that injects a store sees
 * the same object the dispatcher updates. Each action creator gets the shared dispatcher and its
 * model, which Dagger resolves from the rest of the graph.
 */
package com.alderex.player.module;

import com.alderex.player.activity.ui.action.ConnectionActionCreator;
import com.alderex.player.activity.ui.action.MessageActionCreator;
import com.alderex.player.activity.ui.action.SubscriptionActionCreator;
import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.activity.ui.store.ConnectionStore;
import com.alderex.player.activity.ui.store.MessageStore;
import com.alderex.player.activity.ui.store.Store;
import com.alderex.player.activity.ui.store.SubscriptionStore;
import com.alderex.player.model.ConnectionModel;
import com.alderex.player.model.MessageModel;
import com.alderex.player.model.SubscriptionModel;

import dagger.Module;
import dagger.Provides;

import java.util.Arrays;

import javax.inject.Singleton;

/**
 * The chat's Flux parts: one dispatcher feeding the three stores, and the action creators that
 * turn the models' events into actions.
 */
@Module
public class FluxModule {

    @Provides
    @Singleton
    Dispatcher provideDispatcher(ConnectionStore connectionStore, SubscriptionStore subscriptionStore,
                                 MessageStore messageStore) {
        // Dagger provides the three stores before this runs; the list is passed in this order:
        // connection, subscription, message.
        return new Dispatcher(Arrays.<Store>asList(connectionStore, subscriptionStore, messageStore));
    }

    /**
     * Singleton matters here: a second instance would never receive dispatched actions.
     */
    @Provides
    @Singleton
    ConnectionStore provideConnectionStore() {
        return new ConnectionStore();
    }

    @Provides
    @Singleton
    SubscriptionStore provideSubscriptionStore() {
        return new SubscriptionStore();
    }

    @Provides
    @Singleton
    MessageStore provideMessageStore() {
        return new MessageStore();
    }

    /**
     * Every action creator shares the one dispatcher, so all actions reach the same stores.
     */
    @Provides
    @Singleton
    ConnectionActionCreator provideConnectionActionCreator(Dispatcher dispatcher, ConnectionModel connectionModel) {
        return new ConnectionActionCreator(dispatcher, connectionModel);
    }

    @Provides
    @Singleton
    SubscriptionActionCreator provideSubscriptionActionCreator(Dispatcher dispatcher,
                                                               SubscriptionModel subscriptionModel) {
        return new SubscriptionActionCreator(dispatcher, subscriptionModel);
    }

    @Provides
    @Singleton
    MessageActionCreator provideMessageActionCreator(Dispatcher dispatcher, MessageModel messageModel) {
        return new MessageActionCreator(dispatcher, messageModel);
    }
}
