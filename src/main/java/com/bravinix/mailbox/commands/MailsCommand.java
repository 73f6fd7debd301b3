/*
 * Opens the mailbox GUI for the player who runs the command. Non-player senders get a plain-text
 * refusal and players without mailbox.use get the configured no-permission message; anyone else
 * gets a new MainMailGUI shown through the plugin's GUI manager.
 */
package com.bravinix.mailbox.commands;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.inventory.impl.MainMailGUI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MailsCommand implements CommandExecutor {
    private final MailBox plugin;
    
    public MailsCommand(MailBox plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (!player.hasPermission("mailbox.use")) {
            player.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("errors.no-permission"));
            return true;
        }
        
        // Open main mail GUI
        MainMailGUI mailGUI = new MainMailGUI(plugin, player);
        plugin.getGuiManager().openGUI(mailGUI, player);
        
        return true;
    }
}
