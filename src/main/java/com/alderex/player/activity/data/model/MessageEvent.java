package com.alderex.player.activity.data.model;

/**
 * EventBus event from the course video player. Code is a CommonStatus value, for example
 * SEGMENT_PLAY_FINISHED or VIDEO_FINISHED; message describes it.
 */
public class MessageEvent<T> {
    /**
     * Both fields are final and set only in the constructor, so subscribers all see the values as
     * posted. CommonMessageEvent fixes T to String.
     */
    private final int code;
    private final T message;

    public MessageEvent(int code, T message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public T getMessage() {
        return message;
    }
}
