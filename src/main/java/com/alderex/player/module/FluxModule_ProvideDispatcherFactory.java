/*
 * Dagger Factory that assembles the Dispatcher from three stores, connection, subscription and
 * message, by resolving each Provider and passing the results to FluxModule.provideDispatcher.
 * Because the stores are read from Providers only when get runs, building this factory builds no
 * store. The module receives them in the fixed order connection, subscription, message, which has
 * to match the parameter order of provideDispatcher.
 */
package com.alderex.player.module;

import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.activity.ui.store.ConnectionStore;
import com.alderex.player.activity.ui.store.MessageStore;
import com.alderex.player.activity.ui.store.SubscriptionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FluxModule_ProvideDispatcherFactory implements Factory<Dispatcher> {
  private final FluxModule module;

  private final Provider<ConnectionStore> connectionStoreProvider;

  private final Provider<SubscriptionStore> subscriptionStoreProvider;

  private final Provider<MessageStore> messageStoreProvider;

  public FluxModule_ProvideDispatcherFactory(
      FluxModule module,
      Provider<ConnectionStore> connectionStoreProvider,
      Provider<SubscriptionStore> subscriptionStoreProvider,
      Provider<MessageStore> messageStoreProvider) {
    this.module = module;
    this.connectionStoreProvider = connectionStoreProvider;
    this.subscriptionStoreProvider = subscriptionStoreProvider;
    this.messageStoreProvider = messageStoreProvider;
  }

  @Override
  public Dispatcher get() {
    // Each get resolves all three providers before the module runs; a null Dispatcher from the
    // module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideDispatcher(connectionStoreProvider.get(),
                subscriptionStoreProvider.get(), messageStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Dispatcher> create(
      FluxModule module,
      Provider<ConnectionStore> connectionStoreProvider,
      Provider<SubscriptionStore> subscriptionStoreProvider,
      Provider<MessageStore> messageStoreProvider) {
    return new FluxModule_ProvideDispatcherFactory(
        module, connectionStoreProvider, subscriptionStoreProvider, messageStoreProvider);
  }
}
