/*
 * Loads messages.yml, copying the bundled file into the data folder when absent, and turns message
 * paths into colored Adventure components through ColorUtil, with or without the prefix. The raw
 * accessors return the same strings uncolored.
 */
package com.bravinix.mailbox.config;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.util.ColorUtil;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads messages from messages.yml and colorizes them into components
 */
public class MessagesConfig {
    
    private final MailBox plugin;
    private FileConfiguration config;
    
    public MessagesConfig(MailBox plugin) {
        this.plugin = plugin;
        loadConfig();
    }
    
    private void loadConfig() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        this.config = YamlConfiguration.loadConfiguration(file);
    }
    
    public Component getPrefix() {
        String prefix = config.getString("prefix", "<gray>[MailBox]</gray>");
        return ColorUtil.colorize(prefix);
    }
    
    public Component getMessage(String path) {
        // The path doubles as the default, so a missing key shows its own path, such as
        // errors.cooldown, instead of failing.
        String message = config.getString(path, path);
        return ColorUtil.colorize(message);
    }
    
    /**
     * The prefix and the message are read and colorized anew on each call and joined by one space
     * component. MailCommand then runs replaceText on the result to fill placeholders.
     */
    public Component getMessageWithPrefix(String path) {
        Component prefix = getPrefix();
        Component message = getMessage(path);
        return prefix.append(Component.space()).append(message);
    }
    
    public List<Component> getMessageList(String path) {
        // A missing path yields an empty string list, so the returned component list is empty too.
        List<String> messages = config.getStringList(path);
        return messages.stream()
                .map(ColorUtil::colorize)
                .collect(Collectors.toList());
    }
    
    // Uncolorized access
    public String getRawMessage(String path) {
        return config.getString(path, path);
    }
    
    public List<String> getRawMessageList(String path) {
        return config.getStringList(path);
    }
}
