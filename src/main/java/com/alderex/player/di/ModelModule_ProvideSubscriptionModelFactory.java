/*
 * Supplies a SubscriptionModel to Dagger by passing the MqttManager from its provider to the
 * module's provideSubscriptionModel.
 */
package com.alderex.player.di;

import com.alderex.player.model.SubscriptionModel;
import com.alderex.player.model.mqtt.MqttManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModelModule_ProvideSubscriptionModelFactory implements Factory<SubscriptionModel> {
  private final ModelModule module;

  private final Provider<MqttManager> mqttManagerProvider;

  public ModelModule_ProvideSubscriptionModelFactory(
      ModelModule module, Provider<MqttManager> mqttManagerProvider) {
    this.module = module;
    this.mqttManagerProvider = mqttManagerProvider;
  }

  @Override
  public SubscriptionModel get() {
    // The module runs on every get() and nothing is cached. If it returns null, checkNotNull
    // throws NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideSubscriptionModel(mqttManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, giving the same factory.
   */
  public static Factory<SubscriptionModel> create(
      ModelModule module, Provider<MqttManager> mqttManagerProvider) {
    return new ModelModule_ProvideSubscriptionModelFactory(module, mqttManagerProvider);
  }
}
