/*
 * Dagger Factory that builds a MessageActionCreator from a Dispatcher and a MessageModel, both
 * resolved from their Providers when get is called and passed to
 * FluxModule.provideMessageActionCreator. Holding Providers instead of instances defers creating
 * the Dispatcher and the model until a MessageActionCreator is requested.
 */
package com.alderex.player.module;

import com.alderex.player.activity.ui.action.MessageActionCreator;
import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.model.MessageModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FluxModule_ProvideMessageActionCreatorFactory
    implements Factory<MessageActionCreator> {
  private final FluxModule module;

  private final Provider<Dispatcher> dispatcherProvider;

  private final Provider<MessageModel> messageModelProvider;

  public FluxModule_ProvideMessageActionCreatorFactory(
      FluxModule module,
      Provider<Dispatcher> dispatcherProvider,
      Provider<MessageModel> messageModelProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
    this.messageModelProvider = messageModelProvider;
  }

  @Override
  public MessageActionCreator get() {
    // Both providers are queried on every call, dispatcher first, then model; a null from the
    // module is turned into a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideMessageActionCreator(dispatcherProvider.get(), messageModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MessageActionCreator> create(
      FluxModule module,
      Provider<Dispatcher> dispatcherProvider,
      Provider<MessageModel> messageModelProvider) {
    return new FluxModule_ProvideMessageActionCreatorFactory(
        module, dispatcherProvider, messageModelProvider);
  }
}
