/*
 * Starts the plug-in in a fixed order: config readers first, then the store, then the managers and
 * the menu dispatcher, and only then the listeners and the /mail and /mails executors, so no event
 * or command can arrive before the parts it needs exist. Other classes keep this instance and
 * fetch each part through a getter on every use, which is how reload takes effect without
 * registering anything again.
 */
package com.bravinix.mailbox;

import com.bravinix.mailbox.commands.MailCommand;
import com.bravinix.mailbox.commands.MailsCommand;
import com.bravinix.mailbox.config.ConfigManager;
import com.bravinix.mailbox.config.GUIConfig;
import com.bravinix.mailbox.config.MessagesConfig;
import com.bravinix.mailbox.database.DatabaseManager;
import com.bravinix.mailbox.inventory.GUIManager;
import com.bravinix.mailbox.listeners.PlayerJoinListener;
import com.bravinix.mailbox.managers.LimitManager;
import com.bravinix.mailbox.managers.MailManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server starts: builds the configs, the store and the managers, then registers the
 * listeners and the /mail and /mails commands.
 */
public class MailBox extends JavaPlugin {
    private ConfigManager configManager;
    private MessagesConfig messagesConfig;
    private GUIConfig guiConfig;
    private DatabaseManager databaseManager;
    private MailManager mailManager;
    private LimitManager limitManager;
    private GUIManager guiManager;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml to the data folder if none is there, so ConfigManager
        // below always finds a file to read.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        messagesConfig = new MessagesConfig(this);
        guiConfig = new GUIConfig(this);

        databaseManager = new DatabaseManager(this);
        // The tables must exist before any manager or listener can query them; MailManager and
        // LimitManager only keep the plug-in and look the store up on each call.
        databaseManager.initialize();
        mailManager = new MailManager(this);
        limitManager = new LimitManager(this);
        guiManager = new GUIManager();

        Bukkit.getPluginManager().registerEvents(guiManager, this);
        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        getCommand("mail").setExecutor(new MailCommand(this));
        getCommand("mails").setExecutor(new MailsCommand(this));

        // Old mail is purged once per start, and only when the configured day count is positive; 0
        // or a negative value skips the purge.
        int autoDeleteDays = configManager.getAutoDeleteDays();
        if (autoDeleteDays > 0) {
            databaseManager.deleteOldMails(autoDeleteDays);
        }
    }

    @Override
    public void onDisable() {
        // Null when onEnable failed before the store was built; calling shutdown on it would throw
        // while the server disables the plug-in.
        if (databaseManager != null) {
            databaseManager.shutdown();
        }
    }

    /**
     * Re-reads config.yml, messages.yml and gui.yml. The store stays as it was opened.
     */
    public void reload() {
        reloadConfig();
        // Fresh objects replace the old ones. Code that reads them through the getters sees the
        // new values on its next call, while anything holding an old reference keeps the old
        // settings.
        configManager = new ConfigManager(this);
        messagesConfig = new MessagesConfig(this);
        guiConfig = new GUIConfig(this);
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessagesConfig getMessagesConfig() {
        return messagesConfig;
    }

    public GUIConfig getGuiConfig() {
        return guiConfig;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public MailManager getMailManager() {
        return mailManager;
    }

    public LimitManager getLimitManager() {
        return limitManager;
    }

    public GUIManager getGuiManager() {
        return guiManager;
    }
}
