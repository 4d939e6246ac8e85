/*
 * Provides the singleton HTTP stack for the course API: an OkHttpClient with a connect timeout and
 * two interceptors, a Retrofit on top of it that parses with Moshi and returns RxJava 2 types, and
 * the CourseService proxy built from that Retrofit. The base URL comes from the app.course.url
 * system property, with a fixed fallback.
 */
package com.alderex.player.module;

import com.alderex.player.service.AuthenticatorInterceptor;
import com.alderex.player.service.CourseService;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

@dagger.Module
public class NetworkModule {

    /**
     * 30000 ms is 30 seconds, and it applies only to setting up a connection, not to reads or
     * writes.
     */
    public static final int CONNECT_TIMEOUT_IN_MS = 30000;

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(final RequestInterceptor requestInterceptor) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(requestInterceptor);
        // Reads the same property and fallback as retrofit does, so the interceptor gets the base
        // URL Retrofit uses as long as the property is unchanged between the two calls.
        final AuthenticatorInterceptor interceptor = new AuthenticatorInterceptor(
                System.getProperty("app.course.url", "https://api.course-host.example"));
        // Goes into the same list as addInterceptor, after requestInterceptor, so OkHttp runs it
        // second.
        builder.interceptors().add(interceptor);
        return builder.build();
    }

    @Provides
    @Singleton
    Retrofit retrofit(final OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("app.course.url", "https://api.course-host.example"))
                .addConverterFactory(MoshiConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    @Provides
    @Singleton
    CourseService courseWebService(final Retrofit retrofit) {
        return retrofit.create(CourseService.class);
    }

    /**
     * Binds the same RequestInterceptor instance to the plain Interceptor type, so injecting
     * Interceptor yields that object.
     */
    @Provides
    @Singleton
    Interceptor requestInterceptor(final RequestInterceptor requestInterceptor) {
        return requestInterceptor;
    }
}
