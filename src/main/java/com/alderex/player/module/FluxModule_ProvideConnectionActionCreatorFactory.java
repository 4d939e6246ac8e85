/*
 * Dagger Factory that builds a ConnectionActionCreator by handing a Dispatcher and a
 * ConnectionModel to FluxModule.provideConnectionActionCreator. Both dependencies are held as
 * Providers and resolved only inside get, so constructing this factory creates neither of them.
 * Each get asks both providers again, and whether that yields fresh or shared objects depends on
 * how those providers are scoped.
 */
package com.alderex.player.module;

import com.alderex.player.activity.ui.action.ConnectionActionCreator;
import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.model.ConnectionModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FluxModule_ProvideConnectionActionCreatorFactory
    implements Factory<ConnectionActionCreator> {
  private final FluxModule module;

  private final Provider<Dispatcher> dispatcherProvider;

  private final Provider<ConnectionModel> connectionModelProvider;

  public FluxModule_ProvideConnectionActionCreatorFactory(
      FluxModule module,
      Provider<Dispatcher> dispatcherProvider,
      Provider<ConnectionModel> connectionModelProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
    this.connectionModelProvider = connectionModelProvider;
  }

  @Override
  public ConnectionActionCreator get() {
    // A null from the module becomes an immediate NullPointerException with this message rather
    // than a null injected downstream.
    return Preconditions.checkNotNull(
        module.provideConnectionActionCreator(dispatcherProvider.get(), connectionModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectionActionCreator> create(
      FluxModule module,
      Provider<Dispatcher> dispatcherProvider,
      Provider<ConnectionModel> connectionModelProvider) {
    return new FluxModule_ProvideConnectionActionCreatorFactory(
        module, dispatcherProvider, connectionModelProvider);
  }
}
