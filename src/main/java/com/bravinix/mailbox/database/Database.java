package com.bravinix.mailbox.database;

import com.bravinix.mailbox.models.Mail;
import com.bravinix.mailbox.models.MailLimit;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Abstract database interface for storage backends.
 * Supports both SQLite and MySQL implementations.
 */
public interface Database {

    /**
     * Connect to the database.
     */
    void connect();

    /**
     * Disconnect from the database.
     */
    void disconnect();

    /**
     * Create database tables if they don't exist.
     */
    void createTables();

    /**
     * Generate a new unique mail ID.
     *
     * @return A CompletableFuture with the new mail ID
     */
    CompletableFuture<Integer> generateMailId();

    /**
     * Save a mail.
     *
     * @param mail The mail to save
     * @return A CompletableFuture
     */
    CompletableFuture<Void> saveMail(Mail mail);

    /**
     * Get a mail by ID.
     *
     * @param id The mail ID
     * @return A CompletableFuture with the mail, or null if not found
     */
    CompletableFuture<Mail> getMailById(int id);

    /**
     * Get all incoming mails for a player.
     *
     * @param receiverUUID The receiver's UUID
     * @return A CompletableFuture with a list of mails
     */
    CompletableFuture<List<Mail>> getIncomingMails(UUID receiverUUID);

    /**
     * Get all sent mails by a player.
     *
     * @param senderUUID The sender's UUID
     * @return A CompletableFuture with a list of mails
     */
    CompletableFuture<List<Mail>> getSentMails(UUID senderUUID);

    /**
     * Get all important mails for a player.
     *
     * @param receiverUUID The receiver's UUID
     * @return A CompletableFuture with a list of mails
     */
    CompletableFuture<List<Mail>> getImportantMails(UUID receiverUUID);

    /**
     * Get unread mail count for a player.
     *
     * @param receiverUUID The receiver's UUID
     * @return A CompletableFuture with the unread count
     */
    CompletableFuture<Integer> getUnreadCount(UUID receiverUUID);

    /**
     * Get important unread mail count for a player.
     *
     * @param receiverUUID The receiver's UUID
     * @return A CompletableFuture with the unread count
     */
    CompletableFuture<Integer> getImportantUnreadCount(UUID receiverUUID);

    /**
     * Mark a mail as read.
     *
     * @param mailId The mail ID
     * @return A CompletableFuture
     */
    CompletableFuture<Void> markAsRead(int mailId);

    /**
     * Delete a mail for sender.
     *
     * @param mailId The mail ID
     * @return A CompletableFuture
     */
    CompletableFuture<Void> deleteMailForSender(int mailId);

    /**
     * Delete a mail for receiver.
     *
     * @param mailId The mail ID
     * @return A CompletableFuture
     */
    CompletableFuture<Void> deleteMailForReceiver(int mailId);

    /**
     * Delete all incoming mails for a player.
     *
     * @param receiverUUID The receiver's UUID
     * @return A CompletableFuture
     */
    CompletableFuture<Void> deleteAllIncoming(UUID receiverUUID);

    /**
     * Delete all sent mails for a player.
     *
     * @param senderUUID The sender's UUID
     * @return A CompletableFuture
     */
    CompletableFuture<Void> deleteAllSent(UUID senderUUID);

    /**
     * Clear all mails from a player's mailbox.
     *
     * @param playerUUID The player's UUID
     * @return A CompletableFuture
     */
    CompletableFuture<Void> clearPlayerMailbox(UUID playerUUID);

    /**
     * Get mail limit data for a player.
     *
     * @param playerUUID The player's UUID
     * @return A CompletableFuture with the mail limit data
     */
    CompletableFuture<MailLimit> getMailLimit(UUID playerUUID);

    /**
     * Save mail limit data for a player.
     *
     * @param mailLimit The mail limit data
     * @return A CompletableFuture
     */
    CompletableFuture<Void> saveMailLimit(MailLimit mailLimit);

    /**
     * Delete old mails (for auto-cleanup).
     *
     * @param days Number of days to keep
     * @return A CompletableFuture
     */
    CompletableFuture<Void> deleteOldMails(int days);
}
