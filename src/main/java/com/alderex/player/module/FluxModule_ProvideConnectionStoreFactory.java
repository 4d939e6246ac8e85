/*
 * Dagger Factory that supplies a ConnectionStore by calling FluxModule.provideConnectionStore on
 * every get; it needs no other dependencies, and a null result raises a NullPointerException.
 */
package com.alderex.player.module;

import com.alderex.player.activity.ui.store.ConnectionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FluxModule_ProvideConnectionStoreFactory
    implements Factory<ConnectionStore> {
  private final FluxModule module;

  public FluxModule_ProvideConnectionStoreFactory(FluxModule module) {
    this.module = module;
  }

  @Override
  public ConnectionStore get() {
    return Preconditions.checkNotNull(
        module.provideConnectionStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectionStore> create(FluxModule module) {
    return new FluxModule_ProvideConnectionStoreFactory(module);
  }
}
