/*
 * Supplies a ConnectionModel to Dagger by asking the module's provideConnectionModel for one,
 * using an MqttManager taken from its provider.
 */
package com.alderex.player.di;

import com.alderex.player.model.ConnectionModel;
import com.alderex.player.model.mqtt.MqttManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModelModule_ProvideConnectionModelFactory implements Factory<ConnectionModel> {
  private final ModelModule module;

  private final Provider<MqttManager> mqttManagerProvider;

  public ModelModule_ProvideConnectionModelFactory(
      ModelModule module, Provider<MqttManager> mqttManagerProvider) {
    this.module = module;
    this.mqttManagerProvider = mqttManagerProvider;
  }

  @Override
  public ConnectionModel get() {
    // Calls the module again on every get() and caches nothing. A null from the module becomes a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideConnectionModel(mqttManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectionModel> create(
      ModelModule module, Provider<MqttManager> mqttManagerProvider) {
    return new ModelModule_ProvideConnectionModelFactory(module, mqttManagerProvider);
  }
}
