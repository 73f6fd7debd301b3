/*
 * canSendMail and getRemainingMails read the stored count through getCurrentLimit, which applies
 * the window reset in memory only; incrementMailCount is the one path that writes back, storing
 * both the raised count and any reset. Config is read on every call, so a reload changes the
 * limit, mode and window at once.
 */
package com.bravinix.mailbox.managers;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.models.MailLimit;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

/**
 * The send limit: default-limit mails per window of mail-limit-mode (HOUR or DAY); -1 is unlimited.
 * Once a window has passed since the stored reset time, the count starts again at 0 from now.
 */
public class LimitManager {
    private final MailBox plugin;

    public LimitManager(MailBox plugin) {
        this.plugin = plugin;
    }

    public int getPlayerLimit(Player player) {
        return plugin.getConfigManager().getDefaultLimit();
    }

    /**
     * The window's name for the {period} placeholder: "day" for DAY, otherwise "hour".
     */
    public String getLimitPeriod() {
        return plugin.getConfigManager().getLimitMode().equals("DAY") ? "day" : "hour";
    }

    private long getWindowMillis() {
        // DAY is 24 hours (86,400,000 ms); any other mode value is treated as one hour.
        return plugin.getConfigManager().getLimitMode().equals("DAY") ? 86_400_000L : 3_600_000L;
    }

    public CompletableFuture<Boolean> canSendMail(Player player) {
        // -1 skips the store entirely.
        if (getPlayerLimit(player) == -1) {
            return CompletableFuture.completedFuture(true);
        }
        return getRemainingMails(player).thenApply(remaining -> remaining > 0);
    }

    /**
     * Mails left in the current window; -1 for an unlimited player.
     */
    public CompletableFuture<Integer> getRemainingMails(Player player) {
        int limit = getPlayerLimit(player);
        if (limit == -1) {
            return CompletableFuture.completedFuture(-1);
        }
        // Example: limit 5 with 2 sent gives 3; a count above the limit, say 7 after the limit was
        // lowered, gives 0 rather than -2.
        return getCurrentLimit(player.getUniqueId()).thenApply(mailLimit -> Math.max(0, limit - mailLimit.getSentCount()));
    }

    public CompletableFuture<Void> incrementMailCount(UUID player) {
        return getCurrentLimit(player).thenCompose(mailLimit -> {
            mailLimit.setSentCount(mailLimit.getSentCount() + 1);
            return plugin.getDatabaseManager().saveMailLimit(mailLimit);
        });
    }

    private CompletableFuture<MailLimit> getCurrentLimit(UUID player) {
        return plugin.getDatabaseManager().getMailLimit(player).thenApply(mailLimit -> {
            long now = System.currentTimeMillis();
            // Example with mode DAY: a reset stored exactly 24 hours ago gives a difference of
            // 86,400,000, which is not less than the window, so the count drops to 0 and the
            // window restarts now.
            if (now - mailLimit.getLastResetTime() >= getWindowMillis()) {
                mailLimit.setSentCount(0);
                mailLimit.setLastResetTime(now);
            }
            return mailLimit;
        });
    }
}
