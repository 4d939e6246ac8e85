/*
 * Dagger Factory that produces the MqttManager by passing a ClientApplication and an Executor,
 * both taken from their Providers at get time, to MqttModule.provideMqttManager. Every get calls
 * the module again, so keeping a single MqttManager depends on the scoping around this factory,
 * not on the factory itself.
 */
package com.alderex.player.module;

import com.alderex.player.application.ClientApplication;
import com.alderex.player.model.mqtt.MqttManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class MqttModule_ProvideMqttManagerFactory
    implements Factory<MqttManager> {
  private final MqttModule module;

  private final Provider<ClientApplication> applicationProvider;

  private final Provider<Executor> executorProvider;

  public MqttModule_ProvideMqttManagerFactory(
      MqttModule module,
      Provider<ClientApplication> applicationProvider,
      Provider<Executor> executorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public MqttManager get() {
    // A null MqttManager from the module fails here with a NullPointerException instead of
    // reaching injected fields.
    return Preconditions.checkNotNull(
        module.provideMqttManager(applicationProvider.get(), executorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MqttManager> create(
      MqttModule module,
      Provider<ClientApplication> applicationProvider,
      Provider<Executor> executorProvider) {
    return new MqttModule_ProvideMqttManagerFactory(module, applicationProvider, executorProvider);
  }
}
