package com.alderex.player.model;

import com.alderex.player.model.entity.Message;
import com.alderex.player.model.mqtt.MqttManager;
import com.alderex.player.model.mqtt.MqttMessageListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.concurrent.Executor;

/**
 * Sends chat messages and reports each one on the stream of its state: sending when it is handed
 * over, then delivered once the broker acknowledged it or failed; messages arriving on subscribed
 * topics come on the arrived stream. The streams deliver on the main thread.
 */
public class MessageModel implements MqttMessageListener {

    private final MqttManager mqttManager;
    private final Executor executor;
    /**
     * Serialized because the executor's threads, the MQTT callback thread and the caller may emit
     * at the same time.
     */
    private final Subject<Message> messageFailed = PublishSubject.<Message>create().toSerialized();
    private final Subject<Message> messageSending = PublishSubject.<Message>create().toSerialized();
    private final Subject<Message> messagesArrived = PublishSubject.<Message>create().toSerialized();
    private final Subject<Message> messagesDelivered = PublishSubject.<Message>create().toSerialized();

    public MessageModel(MqttManager mqttManager, Executor executor) {
        this.mqttManager = mqttManager;
        this.executor = executor;
        this.mqttManager.setMqttMessageListener(this);
    }

    public Observable<Message> messageFailed() {
        return messageFailed.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Message> messageSending() {
        return messageSending.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Message> messagesArrived() {
        return messagesArrived.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Message> messagesDelivered() {
        return messagesDelivered.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports the message as sending at once, then publishes it on the executor and waits there for
     * the broker's acknowledgement.
     */
    public void sendMessage(String topic, byte[] payload, boolean retained) {
        // One Message object goes to sending and then to delivered or failed, so subscribers can
        // match the events by identity.
        Message message = Message.create(topic, retained);
        // Emitted on the caller's thread before the publish is queued, so sending always comes
        // first.
        messageSending.onNext(message);
        executor.execute(() -> {
            try {
                // waitForCompletion blocks until the broker acknowledges, which is why this runs
                // on the executor and not on the caller's thread.
                mqttManager.publish(topic, payload, retained).waitForCompletion();
                messagesDelivered.onNext(message);
            } catch (MqttException e) {
                // Only an MqttException counts as a failure; any other exception is not caught
                // here.
                messageFailed.onNext(message);
            }
        });
    }

    @Override
    public void onMessageArrived(String topic, MqttMessage message) {
        // Only the topic and the retained flag are passed on; the payload is not given to Message.
        messagesArrived.onNext(Message.create(topic, message.isRetained()));
    }
}
