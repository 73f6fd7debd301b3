/*
 * Most methods pass straight through to the DatabaseManager, fetched from the plug-in on each
 * call; sendMail chains two store calls, first getting an id and then saving the mail under it.
 * The cooldown lives only in the lastSent map, is lost on restart, and is checked with
 * isOnCooldown or getRemainingCooldown after setCooldown marks a send. Names for display come from
 * the server's offline-player records.
 */
package com.bravinix.mailbox.managers;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.database.DatabaseManager;
import com.bravinix.mailbox.models.Mail;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;

/**
 * Mail operations over the DatabaseManager, plus the send cooldown, which is kept in memory only.
 */
public class MailManager {
    private final MailBox plugin;
    /**
     * Time of each player's last send in epoch milliseconds; entries are overwritten by later
     * sends and never removed here.
     */
    private final Map<UUID, Long> lastSent = new ConcurrentHashMap<>();

    public MailManager(MailBox plugin) {
        this.plugin = plugin;
    }

    private DatabaseManager database() {
        return plugin.getDatabaseManager();
    }

    /**
     * Stores an unread, undeleted mail stamped now and gives its new id.
     */
    public CompletableFuture<Integer> sendMail(UUID sender, UUID receiver, String message, boolean important) {
        // The id comes first so that the saved Mail and the returned value agree; if either step
        // completes exceptionally, so does the returned future, and no id is given.
        return database().generateMailId().thenCompose(id -> database()
                .saveMail(new Mail(id, sender, receiver, message, System.currentTimeMillis(), false, important, false, false))
                .thenApply(v -> id));
    }

    public CompletableFuture<Mail> getMailById(int id) {
        return database().getMailById(id);
    }

    public CompletableFuture<List<Mail>> getIncomingMails(UUID receiver) {
        return database().getIncomingMails(receiver);
    }

    public CompletableFuture<List<Mail>> getSentMails(UUID sender) {
        return database().getSentMails(sender);
    }

    public CompletableFuture<List<Mail>> getImportantMails(UUID receiver) {
        return database().getImportantMails(receiver);
    }

    public CompletableFuture<Integer> getUnreadCount(UUID receiver) {
        return database().getUnreadCount(receiver);
    }

    public CompletableFuture<Void> markAsRead(int mailId) {
        return database().markAsRead(mailId);
    }

    /**
     * Hides the mail from the sender's side when isSender, else from the receiver's side.
     */
    public CompletableFuture<Void> deleteMail(int mailId, UUID player, boolean isSender) {
        return isSender ? database().deleteMailForSender(mailId) : database().deleteMailForReceiver(mailId);
    }

    public CompletableFuture<Void> deleteAllIncoming(UUID receiver) {
        return database().deleteAllIncoming(receiver);
    }

    public CompletableFuture<Void> deleteAllSent(UUID sender) {
        return database().deleteAllSent(sender);
    }

    public CompletableFuture<Void> clearMailbox(UUID player) {
        return database().clearPlayerMailbox(player);
    }

    public boolean isOnCooldown(UUID player) {
        return getRemainingCooldown(player) > 0;
    }

    /**
     * Whole seconds until the player may send again, rounded up; 0 when free.
     */
    public long getRemainingCooldown(UUID player) {
        Long sentAt = lastSent.get(player);
        if (sentAt == null) {
            return 0;
        }
        // Example: cooldown 5 s, last send at t = 1,000 ms, now t = 2,500 ms: left = 1,000 + 5,000
        // − 2,500 = 3,500 ms, and (3,500 + 999) / 1,000 = 4 seconds. At exactly the deadline left
        // is 0 and the result is 0.
        long left = sentAt + plugin.getConfigManager().getCooldownSeconds() * 1000L - System.currentTimeMillis();
        return left > 0 ? (left + 999) / 1000 : 0;
    }

    public void setCooldown(UUID player) {
        lastSent.put(player, System.currentTimeMillis());
    }

    public String getSenderName(UUID sender) {
        return nameOf(sender);
    }

    public String getReceiverName(UUID receiver) {
        return nameOf(receiver);
    }

    private String nameOf(UUID player) {
        String name = Bukkit.getOfflinePlayer(player).getName();
        // getName is null for a UUID the server has no name for, so such mail shows "Unknown".
        return name != null ? name : "Unknown";
    }
}
