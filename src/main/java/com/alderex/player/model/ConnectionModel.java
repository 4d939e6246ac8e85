/*
 * Turns MqttManager's connection callbacks into ConnectionState values. connect reports CONNECTING
 * and then asks the manager to connect, and the listener methods then report CONNECTED, FAILED or
 * DISCONNECTED. The constructor registers this model as the manager's connection listener. close
 * reports DISCONNECTED itself, while disconnect waits for the callback.
 */
package com.alderex.player.model;

import com.alderex.player.model.mqtt.MqttConnectionListener;
import com.alderex.player.model.mqtt.MqttManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * The connection to the broker as a stream of states on the main thread; new subscribers get the
 * current state first.
 */
public class ConnectionModel implements MqttConnectionListener {

    public enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, FAILED
    }

    private final MqttManager mqttManager;
    /**
     * Starts at DISCONNECTED, so a subscriber sees that state before any connect. toSerialized
     * lets MQTT callback threads and the caller's thread emit without their onNext calls
     * overlapping.
     */
    private final Subject<ConnectionState> connectionState =
            BehaviorSubject.createDefault(ConnectionState.DISCONNECTED).toSerialized();

    public ConnectionModel(MqttManager mqttManager) {
        this.mqttManager = mqttManager;
        this.mqttManager.setConnectionListener(this);
    }

    public Observable<ConnectionState> connectionState() {
        return connectionState.observeOn(AndroidSchedulers.mainThread());
    }

    public void connect() {
        // Emitted before the call, so a quick success or failure callback cannot be overwritten by
        // a late CONNECTING.
        connectionState.onNext(ConnectionState.CONNECTING);
        mqttManager.connect();
    }

    public void disconnect() {
        // The state changes only when onDisconnectionSuccess arrives.
        mqttManager.disconnect();
    }

    public void close() {
        mqttManager.close();
        // Reported directly after closing rather than from a callback.
        connectionState.onNext(ConnectionState.DISCONNECTED);
    }

    @Override
    public void onConnectionSuccess() {
        connectionState.onNext(ConnectionState.CONNECTED);
    }

    @Override
    public void onConnectionFailure(Throwable cause) {
        connectionState.onNext(ConnectionState.FAILED);
    }

    @Override
    public void onConnectionLost(Throwable cause) {
        connectionState.onNext(ConnectionState.DISCONNECTED);
    }

    @Override
    public void onDisconnectionSuccess() {
        connectionState.onNext(ConnectionState.DISCONNECTED);
    }

    /**
     * The client stays connected, so the state does not change.
     */
    @Override
    public void onDisconnectionFailure(Throwable cause) {
    }
}
