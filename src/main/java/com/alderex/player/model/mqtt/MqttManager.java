/*
 * Owns one asynchronous Paho MQTT client and turns its results into calls on three optional
 * listeners. Connect, disconnect, subscribe and unsubscribe return at once. Their outcome, or an
 * MqttException thrown at once by the call, reaches the connection or subscription listener. Lost
 * connections and incoming messages come through the client callback set in the constructor.
 * Listener fields are read when each event fires, so a listener registered late misses earlier
 * events. The client must connect before subscribing or publishing, and close ends it for good.
 */
package com.alderex.player.model.mqtt;

import android.util.Log;

import com.alderex.player.application.ClientApplication;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * The chat's connection to the MQTT broker (setting app.mqtt.url, the broker MqttHelper uses):
 * one Paho client whose results go to the three listeners the models register.
 */
public class MqttManager implements MqttCallback {

    private static final String TAG = MqttManager.class.getSimpleName();

    /**
     * Messages are published with QoS 1, so the broker acknowledges each one.
     */
    private static final int QOS = 1;

    /**
     * Built with MemoryPersistence, so unacknowledged QoS 1 messages exist only in memory and are
     * lost with the process.
     */
    private final MqttAsyncClient client;
    /**
     * Used only by close, so the blocking disconnect stays off the caller's thread.
     */
    private final Executor executor;

    /**
     * Each listener may be null; every callback checks it, and an event with no listener set is
     * dropped.
     */
    private MqttConnectionListener connectionListener;
    private MqttSubscriptionListener subscriptionListener;
    private MqttMessageListener messageListener;

    public MqttManager(ClientApplication application, Executor executor) {
        this.executor = executor;
        String serverUri = System.getProperty("app.mqtt.url", "tcp://mqtt.example:1883");
        // The random UUID suffix gives each manager its own client id. In MQTT, a broker
        // disconnects an older session with the same id.
        String clientId = application.getPackageName() + "-" + UUID.randomUUID();
        try {
            client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            // A bad server URI or client id makes construction fail with an unchecked exception
            // instead of a manager without a client.
            throw new IllegalStateException(e);
        }
        // Set before any connect, so that connectionLost and messageArrived are never missed.
        client.setCallback(this);
    }

    public void setConnectionListener(MqttConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setMqttSubscriptionListener(MqttSubscriptionListener subscriptionListener) {
        this.subscriptionListener = subscriptionListener;
    }

    public void setMqttMessageListener(MqttMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void connect() {
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session, the broker forgets subscriptions on each connect, so topics must
        // be subscribed again after every reconnect.
        options.setCleanSession(true);
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (connectionListener != null) {
                        connectionListener.onConnectionSuccess();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (connectionListener != null) {
                        connectionListener.onConnectionFailure(exception);
                    }
                }
            });
        } catch (MqttException e) {
            // A failure thrown at once, for example while a connect is already in progress, is
            // reported the same way as an asynchronous one.
            if (connectionListener != null) {
                connectionListener.onConnectionFailure(e);
            }
        }
    }

    public void disconnect() {
        try {
            client.disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (connectionListener != null) {
                        connectionListener.onDisconnectionSuccess();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (connectionListener != null) {
                        connectionListener.onDisconnectionFailure(exception);
                    }
                }
            });
        } catch (MqttException e) {
            if (connectionListener != null) {
                connectionListener.onDisconnectionFailure(e);
            }
        }
    }

    /**
     * Disconnects if connected and frees the client; it runs on the executor because it waits for
     * the broker. The manager cannot be used afterwards.
     */
    public void close() {
        executor.execute(() -> {
            try {
                if (client.isConnected()) {
                    // waitForCompletion blocks until the broker answers, which is why this runs on
                    // the executor.
                    client.disconnect().waitForCompletion();
                }
                // Paho refuses to close a client that is still connected, so the disconnect above
                // comes first.
                client.close();
            } catch (MqttException e) {
                Log.e(TAG, "close failed", e);
            }
        });
    }

    public void subscribe(String topic, int qos) {
        try {
            client.subscribe(topic, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // The broker grants 0x80 to refuse a subscription.
                    int[] granted = asyncActionToken.getGrantedQos();
                    // For a single topic the token holds one granted value; 0x80 is routed to
                    // onFailure with a null exception, which the listener never sees. Otherwise
                    // the requested qos is passed on, not the granted value: asking for 1 and
                    // being granted 0 still reports 1.
                    if (granted != null && granted.length > 0 && granted[0] == 0x80) {
                        onFailure(asyncActionToken, null);
                    } else if (subscriptionListener != null) {
                        subscriptionListener.onSubscriptionSuccess(topic, qos);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (subscriptionListener != null) {
                        subscriptionListener.onSubscriptionFailure(topic, qos);
                    }
                }
            });
        } catch (MqttException e) {
            // Thrown at once, for example when not connected; reported like an asynchronous
            // failure with the same topic and qos.
            if (subscriptionListener != null) {
                subscriptionListener.onSubscriptionFailure(topic, qos);
            }
        }
    }

    public void unsubscribe(String topic) {
        try {
            client.unsubscribe(topic, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (subscriptionListener != null) {
                        subscriptionListener.onUnsubscriptionSuccess(topic);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (subscriptionListener != null) {
                        subscriptionListener.onUnsubscriptionFailure(topic);
                    }
                }
            });
        } catch (MqttException e) {
            if (subscriptionListener != null) {
                subscriptionListener.onUnsubscriptionFailure(topic);
            }
        }
    }

    /**
     * Publishes with QoS 1; the token completes when the broker has acknowledged the message.
     *
     * @throws MqttException when the client is not connected or the message cannot be queued
     */
    public IMqttDeliveryToken publish(String topic, byte[] payload, boolean retained) throws MqttException {
        // Returns without waiting; the caller gets the token to track the acknowledgement itself.
        return client.publish(topic, payload, QOS, retained);
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Paho calls this only for an unexpected loss, not after disconnect().
        if (connectionListener != null) {
            connectionListener.onConnectionLost(cause);
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Called on Paho's callback thread with the raw message; the listener gets the payload
        // bytes unconverted.
        if (messageListener != null) {
            messageListener.onMessageArrived(topic, message);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // MessageModel waits on the token that publish returned.
    }
}
