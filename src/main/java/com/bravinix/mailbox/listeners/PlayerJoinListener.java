/*
 * On join, checks the enabled flag, then asks the store for the unread and important-unread counts
 * and combines the two answers. The combined callback may complete off the main thread, so the
 * notice is scheduled back onto it with runTask before the player is touched. notify picks the
 * output by mode, fill puts the counts into the configured message, and a sound follows if
 * enabled.
 */
package com.bravinix.mailbox.listeners;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.config.ConfigManager;
import com.bravinix.mailbox.libs.com.cryptomorin.xseries.XSound;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Tells a joining player how many unread (and important unread) mails wait, in the way
 * join-notification.mode names: CHAT, TITLE or ACTIONBAR. Nothing is said without unread mail.
 */
public class PlayerJoinListener implements Listener {
    private final MailBox plugin;

    public PlayerJoinListener(MailBox plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (!plugin.getConfigManager().isJoinNotificationEnabled()) {
            return;
        }
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        plugin.getMailManager().getUnreadCount(uuid)
            .thenCombine(plugin.getDatabaseManager().getImportantUnreadCount(uuid), (unread, important) -> {
                if (unread > 0) {
                    Bukkit.getScheduler().runTask(plugin, () -> notify(player, unread, important));
                }
                return null;
            });
    }

    private void notify(Player player, int unread, int important) {
        ConfigManager config = plugin.getConfigManager();
        // Any value other than TITLE or ACTIONBAR falls through to chat, and only chat adds the
        // prefix.
        switch (config.getJoinNotificationMode()) {
            case "TITLE":
                player.showTitle(Title.title(fill("join-notification.title", false, unread, important),
                        fill("join-notification.subtitle", false, unread, important)));
                break;
            case "ACTIONBAR":
                player.sendActionBar(fill("join-notification.actionbar", false, unread, important));
                break;
            default:
                player.sendMessage(fill("join-notification.chat", true, unread, important));
        }

        if (config.isJoinNotificationSound()) {
            // matchXSound gives an empty Optional for an unknown sound name, so a bad name plays
            // nothing rather than failing.
            XSound.matchXSound(config.getJoinNotificationSoundType()).ifPresent(sound -> sound.play(player));
        }
    }

    private Component fill(String path, boolean withPrefix, int unread, int important) {
        Component message = withPrefix ? plugin.getMessagesConfig().getMessageWithPrefix(path)
                : plugin.getMessagesConfig().getMessage(path);
        // Both placeholders are matched literally, not as patterns. Example: "You have {count}
        // unread mails, {important} important" with 2 and 1 becomes "You have 2 unread mails, 1
        // important".
        return message
                .replaceText(builder -> builder.matchLiteral("{count}").replacement(String.valueOf(unread)))
                .replaceText(builder -> builder.matchLiteral("{important}").replacement(String.valueOf(important)));
    }
}
