package com.alderex.player.activity.data.model;

/**
 * A MessageEvent that also carries its CommonStatus. Because it extends MessageEvent, EventBus
 * (which delivers events to subscribers of their supertypes by default) hands it to the
 * MessageEvent subscribers as well, with code = status.getValue() as posted.
 */
public class CommonMessageEvent extends MessageEvent<String> {
    /**
     * Final and without a setter, so the status cannot change once the event is posted.
     */
    private final CommonStatus status;

    /**
     * Nothing here ties code to status; the caller must pass the matching value itself.
     */
    public CommonMessageEvent(CommonStatus status, int code, String message) {
        super(code, message);
        this.status = status;
    }

    public CommonStatus getStatus() {
        return status;
    }
}
