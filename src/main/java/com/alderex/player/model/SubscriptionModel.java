/*
 * Starts MQTT subscribe and unsubscribe requests and spreads their asynchronous results over four
 * separate streams. Each stream emits the topic name, for success or failure of either kind of
 * request. subscribe and unsubscribe only start a request, so callers learn the outcome by
 * watching the streams and matching on the topic. The constructor registers this model as the
 * manager's subscription listener.
 */
package com.alderex.player.model;

import com.alderex.player.model.mqtt.MqttManager;
import com.alderex.player.model.mqtt.MqttSubscriptionListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Subscribes to chat topics; the outcome of each request comes back on one of the four topic
 * streams, on the main thread.
 */
public class SubscriptionModel implements MqttSubscriptionListener {

    /**
     * Every subscription asks for QoS 1, the MQTT at-least-once level, so a message on these
     * topics may arrive more than once.
     */
    private static final int QOS = 1;

    private final MqttManager mqttManager;
    /**
     * PublishSubjects keep no history, so an outcome reaches only the observers already subscribed
     * when it is emitted. toSerialized lets the MQTT callback threads emit into these subjects.
     */
    private final Subject<String> subscriptions = PublishSubject.<String>create().toSerialized();
    private final Subject<String> unsubscriptions = PublishSubject.<String>create().toSerialized();
    private final Subject<String> subscriptionsError = PublishSubject.<String>create().toSerialized();
    private final Subject<String> unsubscriptionsError = PublishSubject.<String>create().toSerialized();

    public SubscriptionModel(MqttManager mqttManager) {
        this.mqttManager = mqttManager;
        this.mqttManager.setMqttSubscriptionListener(this);
    }

    public Observable<String> subscriptions() {
        return subscriptions.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> unsubscriptions() {
        return unsubscriptions.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> subscriptionsError() {
        return subscriptionsError.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> unsubscriptionsError() {
        return unsubscriptionsError.observeOn(AndroidSchedulers.mainThread());
    }

    public void subscribe(String topic) {
        mqttManager.subscribe(topic, QOS);
    }

    public void unsubscribe(String topic) {
        mqttManager.unsubscribe(topic);
    }

    @Override
    public void onSubscriptionSuccess(String topic, int QoS) {
        // The QoS argument is not passed on; the stream carries the topic alone.
        subscriptions.onNext(topic);
    }

    @Override
    public void onSubscriptionFailure(String topic, int QoS) {
        subscriptionsError.onNext(topic);
    }

    @Override
    public void onUnsubscriptionSuccess(String topic) {
        unsubscriptions.onNext(topic);
    }

    @Override
    public void onUnsubscriptionFailure(String topic) {
        unsubscriptionsError.onNext(topic);
    }
}
