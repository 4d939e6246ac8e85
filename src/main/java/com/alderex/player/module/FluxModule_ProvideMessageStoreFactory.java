/*
 * Dagger Factory that supplies a MessageStore by calling FluxModule.provideMessageStore on every
 * get, with no other dependencies, and rejects a null result with a NullPointerException.
 */
package com.alderex.player.module;

import com.alderex.player.activity.ui.store.MessageStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FluxModule_ProvideMessageStoreFactory
    implements Factory<MessageStore> {
  private final FluxModule module;

  public FluxModule_ProvideMessageStoreFactory(FluxModule module) {
    this.module = module;
  }

  @Override
  public MessageStore get() {
    return Preconditions.checkNotNull(
        module.provideMessageStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MessageStore> create(FluxModule module) {
    return new FluxModule_ProvideMessageStoreFactory(module);
  }
}
