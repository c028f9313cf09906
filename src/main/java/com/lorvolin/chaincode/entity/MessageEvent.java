package com.lorvolin.chaincode.entity;

/**
 * EventBus message; the receivers tell the messages apart by their type.
 */
public class MessageEvent {

    private int messageType;

    public MessageEvent(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }
}
