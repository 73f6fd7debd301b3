/*
 * A mutable counter pair: LimitManager zeroes sentCount and moves lastResetTime when a window has
 * passed, raises sentCount per send, and the store saves both under playerUUID.
 */
package com.bravinix.mailbox.models;

import java.util.UUID;

/**
 * How many mails a player has sent since the start of the current limit window.
 */
public class MailLimit {
    private final UUID playerUUID;
    private int sentCount;
    /**
     * Epoch milliseconds at which the current window began.
     */
    private long lastResetTime;

    public MailLimit(UUID playerUUID, int sentCount, long lastResetTime) {
        this.playerUUID = playerUUID;
        this.sentCount = sentCount;
        this.lastResetTime = lastResetTime;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public int getSentCount() {
        return sentCount;
    }

    public void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }

    public long getLastResetTime() {
        return lastResetTime;
    }

    public void setLastResetTime(long lastResetTime) {
        this.lastResetTime = lastResetTime;
    }
}
