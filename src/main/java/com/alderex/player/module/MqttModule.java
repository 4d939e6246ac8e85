/*
 * Provides one shared MqttManager built from the application and the background executor.
 */
package com.alderex.player.module;

import com.alderex.player.application.ClientApplication;
import com.alderex.player.model.mqtt.MqttManager;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executor;

import javax.inject.Singleton;

/**
 * The one MqttManager of the chat.
 */
@Module
public class MqttModule {

    /**
     * Singleton, so all users share one client and its single listener per kind.
     */
    @Provides
    @Singleton
    MqttManager provideMqttManager(ClientApplication application, Executor executor) {
        return new MqttManager(application, executor);
    }
}
