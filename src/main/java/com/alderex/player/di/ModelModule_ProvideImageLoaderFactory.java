/*
 * Supplies an ImageLoader to Dagger by passing the ClientApplication and OkHttpClient from its two
 * providers to the module's provideImageLoader.
 */
package com.alderex.player.di;

import com.alderex.player.application.ClientApplication;
import com.alderex.player.model.image.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ModelModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final ModelModule module;

  private final Provider<ClientApplication> applicationProvider;

  private final Provider<OkHttpClient> clientProvider;

  public ModelModule_ProvideImageLoaderFactory(
      ModelModule module,
      Provider<ClientApplication> applicationProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public ImageLoader get() {
    // Both providers are queried on every call, the application first and then the client, and the
    // module is invoked each time. Nothing is cached here, and a null from the module fails with
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideImageLoader(applicationProvider.get(), clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor.
   */
  public static Factory<ImageLoader> create(
      ModelModule module,
      Provider<ClientApplication> applicationProvider,
      Provider<OkHttpClient> clientProvider) {
    return new ModelModule_ProvideImageLoaderFactory(module, applicationProvider, clientProvider);
  }
}
