/*
 * Supplies a MessageModel to Dagger by passing an MqttManager and an Executor from its providers
 * to the module's provideMessageModel.
 */
package com.alderex.player.di;

import com.alderex.player.model.MessageModel;
import com.alderex.player.model.mqtt.MqttManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ModelModule_ProvideMessageModelFactory implements Factory<MessageModel> {
  private final ModelModule module;

  private final Provider<MqttManager> mqttManagerProvider;

  /**
   * Which Executor arrives depends on the graph's binding, and this class only forwards it.
   */
  private final Provider<Executor> executorProvider;

  public ModelModule_ProvideMessageModelFactory(
      ModelModule module,
      Provider<MqttManager> mqttManagerProvider,
      Provider<Executor> executorProvider) {
    this.module = module;
    this.mqttManagerProvider = mqttManagerProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public MessageModel get() {
    // Every get() pulls fresh values from both providers and calls the module again. A null result
    // throws NullPointerException instead of being returned.
    return Preconditions.checkNotNull(
        module.provideMessageModel(mqttManagerProvider.get(), executorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor.
   */
  public static Factory<MessageModel> create(
      ModelModule module,
      Provider<MqttManager> mqttManagerProvider,
      Provider<Executor> executorProvider) {
    return new ModelModule_ProvideMessageModelFactory(
        module, mqttManagerProvider, executorProvider);
  }
}
