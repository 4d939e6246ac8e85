/*
 * Dagger Factory that builds a SubscriptionActionCreator by passing a Dispatcher and a
 * SubscriptionModel to FluxModule.provideSubscriptionActionCreator. The two dependencies are kept
 * as Providers and read only inside get, so creating this factory does not create them. Whether
 * repeated get calls share one Dispatcher or model is decided by the scoping of those providers,
 * not here.
 */
package com.alderex.player.module;

import com.alderex.player.activity.ui.action.SubscriptionActionCreator;
import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.model.SubscriptionModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FluxModule_ProvideSubscriptionActionCreatorFactory
    implements Factory<SubscriptionActionCreator> {
  private final FluxModule module;

  private final Provider<Dispatcher> dispatcherProvider;

  private final Provider<SubscriptionModel> subscriptionModelProvider;

  public FluxModule_ProvideSubscriptionActionCreatorFactory(
      FluxModule module,
      Provider<Dispatcher> dispatcherProvider,
      Provider<SubscriptionModel> subscriptionModelProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
    this.subscriptionModelProvider = subscriptionModelProvider;
  }

  @Override
  public SubscriptionActionCreator get() {
    // Arguments are resolved dispatcher first, then model, on each call; a null result from the
    // module raises a NullPointerException with this message instead of returning null.
    return Preconditions.checkNotNull(
        module.provideSubscriptionActionCreator(
            dispatcherProvider.get(), subscriptionModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubscriptionActionCreator> create(
      FluxModule module,
      Provider<Dispatcher> dispatcherProvider,
      Provider<SubscriptionModel> subscriptionModelProvider) {
    return new FluxModule_ProvideSubscriptionActionCreatorFactory(
        module, dispatcherProvider, subscriptionModelProvider);
  }
}
