/*
 * Dagger Factory that supplies the background Executor by calling
 * ApplicationModule.provideBackgroundExecutor on each get, with no caching of its own, and throws
 * a NullPointerException if the module returns null.
 */
package com.alderex.player.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

public final class ApplicationModule_ProvideBackgroundExecutorFactory
    implements Factory<Executor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBackgroundExecutorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Executor get() {
    return Preconditions.checkNotNull(
        module.provideBackgroundExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Executor> create(ApplicationModule module) {
    return new ApplicationModule_ProvideBackgroundExecutorFactory(module);
  }
}
