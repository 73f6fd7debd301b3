/*
 * Gives typed read access to the plugin's main config. Each getter looks up one key in the
 * FileConfiguration taken from the plugin at construction and falls back to a built-in default
 * when the key is absent. Values are read on each call, so they reflect that object's current
 * contents. Mode and storage strings are upper-cased so config values match regardless of case;
 * for example, "hour" becomes HOUR.
 */
package com.bravinix.mailbox.config;

import com.bravinix.mailbox.MailBox;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Provides all configuration settings with proper type safety
 */
public class ConfigManager {
    
    private final MailBox plugin;
    /**
     * Taken once from plugin.getConfig(); every getter reads from this same reference.
     */
    private final FileConfiguration config;
    
    public ConfigManager(MailBox plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
    }
    
    // ============ Limit Settings ============
    
    public String getLimitMode() {
        return config.getString("mail-limit-mode", "HOUR").toUpperCase();
    }
    
    public int getDefaultLimit() {
        return config.getInt("default-limit", 5);
    }
    
    public int getCooldownSeconds() {
        return config.getInt("cooldown-seconds", 5);
    }
    
    // ============ Mail Settings ============
    
    public int getMaxMessageLength() {
        // MailCommand compares this against the char length of the joined message; the default is
        // 200.
        return config.getInt("max-message-length", 200);
    }
    
    public boolean isPreventSelfMail() {
        return config.getBoolean("prevent-self-mail", true);
    }
    
    public int getAutoDeleteDays() {
        return config.getInt("auto-delete-days", 30);
    }
    
    // ============ Important Mail Settings ============
    
    public boolean isImportantMailGlow() {
        return config.getBoolean("important-mail.glow", true);
    }
    
    public boolean isImportantMailSound() {
        return config.getBoolean("important-mail.sound", true);
    }
    
    public String getImportantMailSoundType() {
        // Returned as written, not upper-cased. MailCommand resolves it with XSound.matchXSound,
        // and a name that library does not recognize plays nothing.
        return config.getString("important-mail.sound-type", "ENTITY_PLAYER_LEVELUP");
    }
    
    public boolean isImportantMailUndeletable() {
        return config.getBoolean("important-mail.undeletable", false);
    }
    
    // ============ Join Notification Settings ============
    
    public boolean isJoinNotificationEnabled() {
        return config.getBoolean("join-notification.enabled", true);
    }
    
    public String getJoinNotificationMode() {
        return config.getString("join-notification.mode", "CHAT").toUpperCase();
    }
    
    public boolean isJoinNotificationSound() {
        return config.getBoolean("join-notification.sound", true);
    }
    
    public String getJoinNotificationSoundType() {
        return config.getString("join-notification.sound-type", "ENTITY_EXPERIENCE_ORB_PICKUP");
    }
    
    // ============ Database Settings ============
    
    public String getStorageType() {
        // Upper-cased, so a configured "sqlite" comes back as SQLITE, the same form as the
        // default.
        return config.getString("storage.type", "SQLITE").toUpperCase();
    }
    
    public String getMySQLHost() {
        return config.getString("storage.mysql.host", "localhost");
    }
    
    public int getMySQLPort() {
        return config.getInt("storage.mysql.port", 3306);
    }
    
    public String getMySQLDatabase() {
        return config.getString("storage.mysql.database", "mailbox");
    }
    
    public String getMySQLUsername() {
        return config.getString("storage.mysql.username", "root");
    }
    
    public String getMySQLPassword() {
        return config.getString("storage.mysql.password", "password");
    }
    
    // ============ Date Format ============
    
    public String getDateFormat() {
        return config.getString("date-format", "MMM dd, yyyy HH:mm");
    }
    
    // ============ Debug Settings ============
    
    public boolean isDebug() {
        return config.getBoolean("debug", false);
    }
}
