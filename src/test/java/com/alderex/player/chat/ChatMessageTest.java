/*
 * Wires the chat's Flux stack by hand through the generated factories. Action creators send
 * actions to one dispatcher, which feeds the connection, subscription and message stores. The
 * models below them reach a mosquitto broker through a single MqttManager. A separate plain Paho
 * client subscribes next to the app to see what actually reaches the broker. Message states are
 * gathered from the message store's change stream, and the tests wait on their count, since broker
 * callbacks arrive off the test thread.
 */
package com.alderex.player.chat;

import static org.junit.Assert.assertEquals;

import com.alderex.player.Backend;
import com.alderex.player.Broker;
import com.alderex.player.activity.ui.action.ConnectionActionCreator;
import com.alderex.player.activity.ui.action.MessageActionCreator;
import com.alderex.player.activity.ui.action.SubscriptionActionCreator;
import com.alderex.player.activity.ui.dispatcher.Dispatcher;
import com.alderex.player.activity.ui.store.ConnectionStore;
import com.alderex.player.activity.ui.store.MessageStore;
import com.alderex.player.activity.ui.store.SubscriptionStore;
import com.alderex.player.application.ClientApplication;
import com.alderex.player.di.ModelModule;
import com.alderex.player.di.ModelModule_ProvideConnectionModelFactory;
import com.alderex.player.di.ModelModule_ProvideMessageModelFactory;
import com.alderex.player.di.ModelModule_ProvideSubscriptionModelFactory;
import com.alderex.player.model.ConnectionModel;
import com.alderex.player.model.MessageModel;
import com.alderex.player.model.SubscriptionModel;
import com.alderex.player.model.mqtt.MqttManager;
import com.alderex.player.module.ApplicationModule;
import com.alderex.player.module.ApplicationModule_ProvideBackgroundExecutorFactory;
import com.alderex.player.module.FluxModule;
import com.alderex.player.module.FluxModule_ProvideConnectionActionCreatorFactory;
import com.alderex.player.module.FluxModule_ProvideConnectionStoreFactory;
import com.alderex.player.module.FluxModule_ProvideDispatcherFactory;
import com.alderex.player.module.FluxModule_ProvideMessageActionCreatorFactory;
import com.alderex.player.module.FluxModule_ProvideMessageStoreFactory;
import com.alderex.player.module.FluxModule_ProvideSubscriptionActionCreatorFactory;
import com.alderex.player.module.FluxModule_ProvideSubscriptionStoreFactory;
import com.alderex.player.module.MqttModule;
import com.alderex.player.module.MqttModule_ProvideMqttManagerFactory;

import dagger.internal.DoubleCheck;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

/** Send a chat message over MQTT through the Flux stack, with a real broker (mosquitto) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    /**
     * Broker.url starts mosquitto only on its first call in the run, so every test class gets the
     * same address.
     */
    private static String brokerUrl;

    @BeforeClass
    public static void startBroker() {
        brokerUrl = Broker.url();
    }

    /** The chat's graph, built through the checked-in factories as the app's component would. */
    private static class Chat {
        final ConnectionStore connectionStore;
        final SubscriptionStore subscriptionStore;
        final MessageStore messageStore;
        final ConnectionActionCreator connection;
        final SubscriptionActionCreator subscriptions;
        final MessageActionCreator messages;
        /**
         * A synchronised list, so the test thread can read its size and contents while store
         * changes may be added from another thread.
         */
        final List<Integer> messageStates = Collections.synchronizedList(new ArrayList<>());

        Chat() {
            ClientApplication app = (ClientApplication) RuntimeEnvironment.getApplication();
            ApplicationModule applicationModule = new ApplicationModule(app);
            // Each get returns the one application the module was built with.
            Provider<ClientApplication> application = applicationModule::provideApplication;
            // DoubleCheck turns each factory into a lazy singleton, so all the models share one
            // executor and one MqttManager, as scoped bindings would.
            Provider<Executor> executor = DoubleCheck.provider(
                    ApplicationModule_ProvideBackgroundExecutorFactory.create(applicationModule));
            Provider<MqttManager> mqttManager = DoubleCheck.provider(
                    MqttModule_ProvideMqttManagerFactory.create(new MqttModule(), application, executor));
            ModelModule models = new ModelModule();
            Provider<ConnectionModel> connectionModel = DoubleCheck.provider(
                    ModelModule_ProvideConnectionModelFactory.create(models, mqttManager));
            Provider<SubscriptionModel> subscriptionModel = DoubleCheck.provider(
                    ModelModule_ProvideSubscriptionModelFactory.create(models, mqttManager));
            Provider<MessageModel> messageModel = DoubleCheck.provider(
                    ModelModule_ProvideMessageModelFactory.create(models, mqttManager, executor));
            FluxModule flux = new FluxModule();
            Provider<ConnectionStore> connectionStores = DoubleCheck.provider(FluxModule_ProvideConnectionStoreFactory.create(flux));
            Provider<SubscriptionStore> subscriptionStores = DoubleCheck.provider(FluxModule_ProvideSubscriptionStoreFactory.create(flux));
            Provider<MessageStore> messageStores = DoubleCheck.provider(FluxModule_ProvideMessageStoreFactory.create(flux));
            // The dispatcher is built from the same store providers that are read below, so
            // actions reach the very stores the test observes.
            Provider<Dispatcher> dispatcher = DoubleCheck.provider(FluxModule_ProvideDispatcherFactory.create(
                    flux, connectionStores, subscriptionStores, messageStores));
            connection = FluxModule_ProvideConnectionActionCreatorFactory.create(flux, dispatcher, connectionModel).get();
            subscriptions = FluxModule_ProvideSubscriptionActionCreatorFactory.create(flux, dispatcher, subscriptionModel).get();
            messages = FluxModule_ProvideMessageActionCreatorFactory.create(flux, dispatcher, messageModel).get();
            connectionStore = connectionStores.get();
            subscriptionStore = subscriptionStores.get();
            messageStore = messageStores.get();
            // Subscribed before anything is sent, so the first state change is not missed. The
            // entry is the message's state number at each change.
            messageStore.storeChanged().subscribe(store -> messageStates.add(store.message().state()));
        }
    }

    @Test
    public void sentMessageReachesTheBrokerAndIsReportedSendingDeliveredAndArrived() throws Exception {
        // An independent client with in-memory persistence that acts as another room member and
        // sees the topic straight from the broker.
        MqttClient member = new MqttClient(brokerUrl, "other-member", new MemoryPersistence());
        member.connect();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The payload is decoded as UTF-8, matching how the test encodes the message it sends.
        member.subscribe("chat/room1", 1, (topic, message) -> received.add(new String(message.getPayload(), StandardCharsets.UTF_8)));

        Chat chat = new Chat();
        chat.connection.connect();
        // Connecting is asynchronous, so the test waits until the connection store reports
        // CONNECTED before subscribing.
        Backend.waitFor(() -> chat.connectionStore.connectionState() == ConnectionModel.ConnectionState.CONNECTED);
        chat.subscriptions.subscribe("chat/room1");
        // Sending only after the subscription is confirmed lets the app's own copy of the message
        // come back to it.
        Backend.waitFor(() -> chat.subscriptionStore.subscriptions().contains("chat/room1"));

        chat.messages.sendMessage("chat/room1", "hello".getBytes(StandardCharsets.UTF_8), false);
        // 1 sending, then 3 delivered (broker's acknowledgement) and 2 arrived (our own subscription)
        Backend.waitFor(() -> chat.messageStates.size() == 3);
        // State 1 must come first, but 2 and 3 may arrive in either order, so the full set is
        // compared sorted.
        assertEquals(Integer.valueOf(1), chat.messageStates.get(0));
        assertEquals(Arrays.asList(1, 2, 3), sorted(chat.messageStates));
        // poll waits up to five seconds and returns null on a timeout, which fails this equality.
        assertEquals("hello", received.poll(5, TimeUnit.SECONDS));

        // Closes both clients so no session from this test stays on the shared broker.
        chat.connection.close();
        member.disconnect();
        member.close();
    }

    @Test
    public void messageSentWithoutConnectionIsReportedFailed() {
        Chat chat = new Chat();
        chat.messages.sendMessage("chat/room1", "hello".getBytes(StandardCharsets.UTF_8), false);
        Backend.waitFor(() -> chat.messageStates.size() == 2);
        // With no connect, the send is reported as 1 and then 0, in that order.
        assertEquals(Arrays.asList(1, 0), chat.messageStates);
    }

    private static List<Integer> sorted(List<Integer> values) {
        List<Integer> copy = new ArrayList<>(values);
        Collections.sort(copy);
        return copy;
    }
}
