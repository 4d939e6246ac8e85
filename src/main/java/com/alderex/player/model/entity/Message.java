package com.alderex.player.model.entity;

import android.os.Parcelable;

/**
 * A chat message on an MQTT topic. The value part (topic, retained) is implemented by the
 * generated AutoValue_Message; the delivery state is mutable and not part of equality.
 */
public abstract class Message implements Parcelable {

    /**
     * 0 failed, 1 sending, 2 arrived, 3 delivered; set by MessageActionCreator before dispatching.
     */
    private volatile int state;

    public abstract String topic();

    public abstract boolean retained();

    public int state() {
        return state;
    }

    /**
     * The field is volatile, so another thread reads the latest state. Changing it does not change
     * equals or hashCode.
     */
    public void state(int state) {
        this.state = state;
    }

    public static Message create(String topic, boolean retained) {
        return new AutoValue_Message(topic, retained);
    }
}
