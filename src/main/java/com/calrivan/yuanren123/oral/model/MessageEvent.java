package com.calrivan.yuanren123.oral.model;

/** An EventBus message carrying one text. */
public class MessageEvent {
    /**
     * Set only in the constructor, so an event's text never changes.
     */
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
