/*
 * A record of one stored mail in which only read can change, through setRead, and only in this
 * object. The two deleted flags track each side's view separately, so one side deleting leaves the
 * other side's copy in place. getPreview shortens the text for display.
 */
package com.bravinix.mailbox.models;

import java.util.UUID;

/**
 * One mail as stored: who sent it to whom, when, and its read, important and per-side deleted flags.
 */
public class Mail {
    private final int id;
    private final UUID senderUUID;
    private final UUID receiverUUID;
    private final String message;
    /**
     * Milliseconds since the epoch, as sendMail stamps it with System.currentTimeMillis.
     */
    private final long timestamp;
    private boolean read;
    private final boolean important;
    private final boolean deletedSender;
    private final boolean deletedReceiver;

    public Mail(int id, UUID senderUUID, UUID receiverUUID, String message, long timestamp,
            boolean read, boolean important, boolean deletedSender, boolean deletedReceiver) {
        this.id = id;
        this.senderUUID = senderUUID;
        this.receiverUUID = receiverUUID;
        this.message = message;
        this.timestamp = timestamp;
        this.read = read;
        this.important = important;
        this.deletedSender = deletedSender;
        this.deletedReceiver = deletedReceiver;
    }

    public int getId() {
        return id;
    }

    public UUID getSenderUUID() {
        return senderUUID;
    }

    public UUID getReceiverUUID() {
        return receiverUUID;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean isDeletedSender() {
        return deletedSender;
    }

    public boolean isDeletedReceiver() {
        return deletedReceiver;
    }

    /**
     * The message cut to maxLength characters, with "..." when it was cut.
     */
    public String getPreview(int maxLength) {
        // Example: "Hello there" with maxLength 5 gives "Hello...", eight characters, so a preview
        // can run three past maxLength; a text of 5 characters or fewer comes back whole.
        return message.length() > maxLength ? message.substring(0, maxLength) + "..." : message;
    }
}
