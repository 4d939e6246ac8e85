/*
 * Dagger Factory that supplies CourseService by passing the Retrofit from its Provider to
 * NetworkModule.courseWebService on each get, and rejects a null result with a
 * NullPointerException.
 */
package com.alderex.player.module;

import com.alderex.player.service.CourseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_CourseWebServiceFactory
    implements Factory<CourseService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_CourseWebServiceFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CourseService get() {
    return Preconditions.checkNotNull(
        module.courseWebService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CourseService> create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_CourseWebServiceFactory(module, retrofitProvider);
  }

  /**
   * Calls the module method directly with a caller-supplied Retrofit, without the null check that
   * get applies, so a null result is returned unchanged.
   */
  public static CourseService proxyCourseWebService(NetworkModule instance, Retrofit retrofit) {
    return instance.courseWebService(retrofit);
  }
}
