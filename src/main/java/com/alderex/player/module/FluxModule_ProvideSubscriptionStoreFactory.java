/*
 * Dagger Factory that supplies a SubscriptionStore by calling FluxModule.provideSubscriptionStore
 * on every get; it has no other dependencies and throws a NullPointerException if the module
 * returns null.
 */
package com.alderex.player.module;

import com.alderex.player.activity.ui.store.SubscriptionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FluxModule_ProvideSubscriptionStoreFactory
    implements Factory<SubscriptionStore> {
  private final FluxModule module;

  public FluxModule_ProvideSubscriptionStoreFactory(FluxModule module) {
    this.module = module;
  }

  @Override
  public SubscriptionStore get() {
    return Preconditions.checkNotNull(
        module.provideSubscriptionStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubscriptionStore> create(FluxModule module) {
    return new FluxModule_ProvideSubscriptionStoreFactory(module);
  }
}
