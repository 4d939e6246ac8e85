/*
 * A Dagger module that builds the chat layer's singletons. The connection, subscription and
 * message models all wrap the same injected MqttManager. The database and image loader are built
 * from the application, and the image loader also shares the injected OkHttpClient.
 */
package com.alderex.player.di;

import com.alderex.player.application.ClientApplication;
import com.alderex.player.model.ConnectionModel;
import com.alderex.player.model.MessageModel;
import com.alderex.player.model.SubscriptionModel;
import com.alderex.player.model.db.ChatDatabase;
import com.alderex.player.model.db.Database;
import com.alderex.player.model.image.ImageLoader;
import com.alderex.player.model.image.PicassoImageLoader;
import com.alderex.player.model.mqtt.MqttManager;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executor;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * The chat's models over the one MqttManager, its database and its image loader.
 */
@Module
public class ModelModule {

    @Provides
    @Singleton
    ConnectionModel provideConnectionModel(MqttManager mqttManager) {
        return new ConnectionModel(mqttManager);
    }

    @Provides
    @Singleton
    SubscriptionModel provideSubscriptionModel(MqttManager mqttManager) {
        return new SubscriptionModel(mqttManager);
    }

    @Provides
    @Singleton
    MessageModel provideMessageModel(MqttManager mqttManager, Executor executor) {
        return new MessageModel(mqttManager, executor);
    }

    @Provides
    @Singleton
    Database provideDatabase(ClientApplication application) {
        return new ChatDatabase(application);
    }

    @Provides
    @Singleton
    ImageLoader provideImageLoader(ClientApplication application, OkHttpClient client) {
        return new PicassoImageLoader(application, client);
    }
}
