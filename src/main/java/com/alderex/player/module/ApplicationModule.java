package com.alderex.player.module;

import android.content.Context;

import com.alderex.player.application.ClientApplication;
import com.alderex.player.common.concurrent.BackgroundExecutor;

import dagger.Module;
import dagger.Provides;

import io.realm.Realm;

import java.util.concurrent.Executor;

import javax.inject.Singleton;

/**
 * App-wide objects: the application (also as Context), the background executor and the default
 * Realm, which ClientApplication initialises.
 */
@Module
public class ApplicationModule {

    private final ClientApplication application;

    public ApplicationModule(ClientApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public ClientApplication provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        // The Context is the application itself, so singletons that hold it never keep an activity
        // alive.
        return application;
    }

    @Provides
    @Singleton
    public Executor provideBackgroundExecutor() {
        // A single executor serves the whole app; MqttManager runs its close on it.
        return new BackgroundExecutor();
    }

    /**
     * The default Realm; it must be used on the thread that opened it (the main thread).
     */
    @Provides
    @Singleton
    public Realm provideRealm() {
        return Realm.getDefaultInstance();
    }
}
