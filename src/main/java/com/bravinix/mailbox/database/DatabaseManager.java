/*
 * Selects one storage backend from the configured storage type, opens it and creates its tables,
 * then forwards every mail and mail-limit call to it unchanged and closes it on shutdown.
 * initialize must run before any other method, because the delegating methods call the backend
 * that it sets.
 */
package com.bravinix.mailbox.database;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.models.Mail;
import com.bravinix.mailbox.models.MailLimit;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Facade for database operations.
 * Allows easy switching between SQLite and MySQL.
 */
public class DatabaseManager {
    private final MailBox plugin;
    /**
     * Null until initialize runs; every delegating method below calls through it directly.
     */
    private Database database;

    public DatabaseManager(MailBox plugin) {
        this.plugin = plugin;
    }

    public void initialize() {
        // The comparison is exact and case-sensitive: only the string MYSQL selects MySQL, and any
        // other value, including a lowercase spelling, falls back to SQLite.
        if (plugin.getConfigManager().getStorageType().equals("MYSQL")) {
            this.database = new MySQLDatabase(plugin);
            plugin.getLogger().info("✔ Using MySQL database");
        } else {
            this.database = new SQLiteDatabase(plugin);
            plugin.getLogger().info("✔ Using SQLite database");
        }

        // connect must come before createTables because the tables are created over the connection
        // it opens; if the MySQL connect throws, initialize stops here and no tables are created.
        database.connect();
        database.createTables();
    }

    public void shutdown() {
        // The null check lets shutdown run even when initialize was never called.
        if (database != null) {
            database.disconnect();
        }
    }

    // Delegate all database operations
    public CompletableFuture<Integer> generateMailId() {
        // Each method returns the backend's future as it is, so its completion, result and failure
        // behaviour are those of the chosen backend.
        return database.generateMailId();
    }

    public CompletableFuture<Void> saveMail(Mail mail) {
        return database.saveMail(mail);
    }

    public CompletableFuture<Mail> getMailById(int id) {
        return database.getMailById(id);
    }

    public CompletableFuture<List<Mail>> getIncomingMails(UUID receiverUUID) {
        return database.getIncomingMails(receiverUUID);
    }

    public CompletableFuture<List<Mail>> getSentMails(UUID senderUUID) {
        return database.getSentMails(senderUUID);
    }

    public CompletableFuture<List<Mail>> getImportantMails(UUID receiverUUID) {
        return database.getImportantMails(receiverUUID);
    }

    public CompletableFuture<Integer> getUnreadCount(UUID receiverUUID) {
        return database.getUnreadCount(receiverUUID);
    }

    public CompletableFuture<Integer> getImportantUnreadCount(UUID receiverUUID) {
        return database.getImportantUnreadCount(receiverUUID);
    }

    public CompletableFuture<Void> markAsRead(int mailId) {
        return database.markAsRead(mailId);
    }

    public CompletableFuture<Void> deleteMailForSender(int mailId) {
        return database.deleteMailForSender(mailId);
    }

    public CompletableFuture<Void> deleteMailForReceiver(int mailId) {
        return database.deleteMailForReceiver(mailId);
    }

    public CompletableFuture<Void> deleteAllIncoming(UUID receiverUUID) {
        return database.deleteAllIncoming(receiverUUID);
    }

    public CompletableFuture<Void> deleteAllSent(UUID senderUUID) {
        return database.deleteAllSent(senderUUID);
    }

    public CompletableFuture<Void> clearPlayerMailbox(UUID playerUUID) {
        return database.clearPlayerMailbox(playerUUID);
    }

    public CompletableFuture<MailLimit> getMailLimit(UUID playerUUID) {
        return database.getMailLimit(playerUUID);
    }

    public CompletableFuture<Void> saveMailLimit(MailLimit mailLimit) {
        return database.saveMailLimit(mailLimit);
    }

    public CompletableFuture<Void> deleteOldMails(int days) {
        return database.deleteOldMails(days);
    }
}
