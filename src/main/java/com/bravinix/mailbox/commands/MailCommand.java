/*
 * Handles the mail command. The first argument picks reload, delete, clear or important mail, and
 * anything else is taken as a receiver name for a normal mail. Each branch checks sender type and
 * permissions on the calling thread, then hands work to the plugin's mail or limit manager, which
 * return futures. Every reply that follows a future is scheduled back onto the server thread with
 * runTask. Sending goes through sendMail for validation and then completeSendMail, which records
 * the cooldown and limit count only once the mail manager's future has completed normally.
 */
package com.bravinix.mailbox.commands;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.libs.com.cryptomorin.xseries.XSound;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MailCommand implements CommandExecutor {
    /**
     * Gives access to the configs and managers; no per-sender state is held, so one instance
     * serves every sender.
     */
    private final MailBox plugin;
    
    public MailCommand(MailBox plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Always returns true, so Bukkit never prints the usage text from plugin.yml; each error path
     * sends its own message instead. Subcommand words are matched case-insensitively before the
     * receiver branch, so "/mail Reload hi" reaches handleReload rather than mailing a player
     * named Reload.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments there is neither a subcommand nor a receiver, so the send usage is
        // shown.
        if (args.length == 0) {
            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.usage-send"));
            return true;
        }
        
        // Check for reload command
        if (args[0].equalsIgnoreCase("reload")) {
            handleReload(sender);
            return true;
        }
        
        // Check for delete subcommand
        if (args[0].equalsIgnoreCase("delete")) {
            handleDelete(sender, args);
            return true;
        }
        
        // Check for clear subcommand (admin)
        if (args[0].equalsIgnoreCase("clear")) {
            handleClear(sender, args);
            return true;
        }
        
        // Check for important mail
        if (args[0].equalsIgnoreCase("important") || args[0].equalsIgnoreCase("imp")) {
            handleImportantMail(sender, args);
            return true;
        }
        
        // Send normal mail
        handleNormalMail(sender, args);
        return true;
    }
    
    /**
     * There is no Player check here, so non-player senders such as the console may reload if they
     * hold mail.admin.
     */
    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("mail.admin")) {
            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.no-permission"));
            return;
        }
        
        plugin.reload();
        sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("commands.config-reloaded"));
    }
    
    /**
     * Parses the id from args[1], loads the mail asynchronously, and lets only its sender, its
     * receiver or a mail.admin holder delete it. For example, "/mail delete 12" looks up mail 12,
     * while "/mail delete abc" fails parsing and echoes abc in the invalid-id reply.
     */
    private void handleDelete(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return;
        }
        
        if (args.length < 2) {
            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.usage-delete"));
            return;
        }
        
        Player player = (Player) sender;
        
        try {
            int mailId = Integer.parseInt(args[1]);
            
            // Async database check
            plugin.getMailManager().getMailById(mailId).thenAccept(mail -> {
                if (mail == null) {
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        player.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.mail-not-found"));
                    });
                    return;
                }
                
                // Check if player is sender or receiver
                boolean isSender = mail.getSenderUUID().equals(player.getUniqueId());
                boolean isReceiver = mail.getReceiverUUID().equals(player.getUniqueId());
                
                // Admins who are neither party pass this check and reach deleteMail with isSender
                // false.
                if (!isSender && !isReceiver && !player.hasPermission("mail.admin")) {
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        player.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.no-permission"));
                    });
                    return;
                }
                
                // isSender tells the mail manager whether the caller is the mail's sender; it is
                // true when one player both sent and received the mail.
                plugin.getMailManager().deleteMail(mailId, player.getUniqueId(), isSender)
                    .thenRun(() -> {
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            player.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("commands.mail-deleted")
                                    .replaceText(builder -> builder.matchLiteral("{id}").replacement(String.valueOf(mailId))));
                        });
                    });
            });
            
        } catch (NumberFormatException e) {
            // Reached only when args[1] is not a valid int, which includes numbers outside int
            // range such as 3000000000; the raw text fills {id}.
            player.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.invalid-mail-id")
                    .replaceText(builder -> builder.matchLiteral("{id}").replacement(args[1])));
        }
    }
    
    /**
     * Admin-only: resolves the named player and empties their whole mailbox through the mail
     * manager.
     */
    private void handleClear(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mail.admin")) {
            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.no-permission"));
            return;
        }
        
        if (args.length < 2) {
            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.usage-clear"));
            return;
        }
        
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        // Uses the same existence test as sendMail, so an unknown name is rejected before any
        // database work.
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.player-not-found")
                    .replaceText(builder -> builder.matchLiteral("{player}").replacement(args[1])));
            return;
        }
        
        // Async execution
        plugin.getMailManager().clearMailbox(target.getUniqueId())
            .thenAccept(v -> {
                // {player} falls back to Unknown when the offline player has no stored name, and
                // {count} is always the literal all, since the clear result is not inspected.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("commands.mailbox-cleared")
                            .replaceText(builder -> builder.matchLiteral("{player}")
                                    .replacement(target.getName() != null ? target.getName() : "Unknown"))
                            .replaceText(builder -> builder.matchLiteral("{count}").replacement("all")));
                });
            });
    }
    
    /**
     * Needs mail.important or mail.admin, and at least a receiver and one word, so args.length
     * must be 3 or more. For example, "/mail imp Steve hi there" gives receiver Steve and message
     * "hi there".
     */
    private void handleImportantMail(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can send mail.");
            return;
        }
        
        Player player = (Player) sender;
        
        if (!player.hasPermission("mail.important") && !player.hasPermission("mail.admin")) {
            player.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.no-important-permission"));
            return;
        }
        
        if (args.length < 3) {
            player.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.usage-important"));
            return;
        }
        
        String receiverName = args[1];
        StringBuilder messageBuilder = new StringBuilder();
        for (int i = 2; i < args.length; i++) {
            messageBuilder.append(args[i]);
            if (i < args.length - 1) {
                messageBuilder.append(" ");
            }
        }
        String message = messageBuilder.toString();
        
        sendMail(player, receiverName, message, true);
    }
    
    /**
     * args[0] is the receiver and the rest is the body, so at least two arguments are needed;
     * "/mail Steve hello world" sends "hello world" to Steve.
     */
    private void handleNormalMail(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can send mail.");
            return;
        }
        
        Player player = (Player) sender;
        
        if (args.length < 2) {
            player.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.usage-send"));
            return;
        }
        
        String receiverName = args[0];
        StringBuilder messageBuilder = new StringBuilder();
        for (int i = 1; i < args.length; i++) {
            messageBuilder.append(args[i]);
            if (i < args.length - 1) {
                messageBuilder.append(" ");
            }
        }
        String message = messageBuilder.toString();
        
        sendMail(player, receiverName, message, false);
    }
    
    /**
     * Receiver existence, self-mail, length and cooldown are checked synchronously and stop at the
     * first failure; only then is the asynchronous limit check made. mail.admin holders skip both
     * cooldown and limit and go straight to completeSendMail.
     */
    private void sendMail(Player sender, String receiverName, String message, boolean important) {
        OfflinePlayer receiver = Bukkit.getOfflinePlayer(receiverName);
        
        // Most names resolve to a UUID, whether or not target player has existing data.
        if (!receiver.hasPlayedBefore() && !receiver.isOnline()) {
            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.player-not-found")
                    .replaceText(builder -> builder.matchLiteral("{player}").replacement(receiverName)));
            return;
        }
        
        UUID receiverUUID = receiver.getUniqueId();
        
        // Check self-mail prevention
        if (plugin.getConfigManager().isPreventSelfMail() && sender.getUniqueId().equals(receiverUUID)) {
            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.cannot-send-self"));
            return;
        }
        
        // Check message length
        int maxLength = plugin.getConfigManager().getMaxMessageLength();
        // The limit is inclusive and measured in Java chars of the joined text: with the default
        // of 200, a 200-char message passes and a 201-char one is rejected.
        if (message.length() > maxLength) {
            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.message-too-long")
                    .replaceText(builder -> builder.matchLiteral("{max}").replacement(String.valueOf(maxLength))));
            return;
        }
        
        // Bypass cooldown and limits for admins!
        if (!sender.hasPermission("mail.admin")) {
            // Check cooldown
            if (plugin.getMailManager().isOnCooldown(sender.getUniqueId())) {
                long remaining = plugin.getMailManager().getRemainingCooldown(sender.getUniqueId());
                sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.cooldown")
                        .replaceText(builder -> builder.matchLiteral("{seconds}").replacement(String.valueOf(remaining))));
                return;
            }
            
            // Check mail limit (async)
            plugin.getLimitManager().canSendMail(sender).thenAccept(canSend -> {
                if (!canSend) {
                    int limit = plugin.getLimitManager().getPlayerLimit(sender);
                    String period = plugin.getLimitManager().getLimitPeriod();
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.limit-reached")
                                .replaceText(builder -> builder.matchLiteral("{limit}").replacement(String.valueOf(limit)))
                                .replaceText(builder -> builder.matchLiteral("{period}").replacement(period)));
                    });
                    return;
                }
                
                // All checks passed, send mail
                completeSendMail(sender, receiverUUID, receiverName, message, important);
            });
        } else {
            completeSendMail(sender, receiverUUID, receiverName, message, important);
        }
    }
    
    /**
     * Stores the mail through the mail manager. Once that future completes, all follow-up runs on
     * the server thread: the sender gets the important or normal confirmation, the cooldown
     * starts, the limit counter is raised, and an online receiver may hear a sound.
     */
    private void completeSendMail(Player sender, UUID receiverUUID, String receiverName, String message, boolean important) {
        plugin.getMailManager().sendMail(sender.getUniqueId(), receiverUUID, message, important)
                .thenAccept(mailId -> {
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        if (important) {
                            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("commands.important-mail-sent")
                                    .replaceText(builder -> builder.matchLiteral("{receiver}").replacement(receiverName)));
                        } else {
                            sender.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("commands.mail-sent")
                                    .replaceText(builder -> builder.matchLiteral("{receiver}").replacement(receiverName)));
                        }
                        
                        // The cooldown is recorded for every sender; the admin exemption applies
                        // only to the limit counter below.
                        plugin.getMailManager().setCooldown(sender.getUniqueId());
                        // Only count towards the mail limit if NOT an admin
                        if (!sender.hasPermission("mail.admin")) {
                            plugin.getLimitManager().incrementMailCount(sender.getUniqueId());
                        }
                        
                        // Notify online receiver
                        Player onlineReceiver = Bukkit.getPlayer(receiverUUID);
                        // Bukkit.getPlayer returns null for players who are offline. A sound plays
                        // only for important mail, and only when important-mail.sound is enabled.
                        if (onlineReceiver != null && onlineReceiver.isOnline()) {
                            if (important && plugin.getConfigManager().isImportantMailSound()) {
                                String soundType = plugin.getConfigManager().getImportantMailSoundType();
                                // An unknown sound name gives an empty Optional, so nothing plays
                                // and no error is raised.
                                XSound.matchXSound(soundType).ifPresent(sound -> sound.play(onlineReceiver));
                            }
                        }
                    });
                });
    }
}
