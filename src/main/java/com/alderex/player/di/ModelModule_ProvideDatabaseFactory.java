/*
 * Supplies a Database to Dagger by handing the ClientApplication from its provider to the module's
 * provideDatabase.
 */
package com.alderex.player.di;

import com.alderex.player.application.ClientApplication;
import com.alderex.player.model.db.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModelModule_ProvideDatabaseFactory implements Factory<Database> {
  private final ModelModule module;

  private final Provider<ClientApplication> applicationProvider;

  public ModelModule_ProvideDatabaseFactory(
      ModelModule module, Provider<ClientApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Database get() {
    // Each get() fetches the application and calls the module again, caching nothing. A null
    // result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideDatabase(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor.
   */
  public static Factory<Database> create(
      ModelModule module, Provider<ClientApplication> applicationProvider) {
    return new ModelModule_ProvideDatabaseFactory(module, applicationProvider);
  }
}
