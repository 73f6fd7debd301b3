/*
 * Loads gui.yml from the plugin's data folder, first copying the bundled resource there if the
 * file is missing, and answers lookups for GUI titles, sizes and item settings. Each getter builds
 * a dotted path from the GUI name and item key and falls back to a fixed default when that path is
 * absent. For example, getSlot("main", "inbox") reads main.items.inbox.slot and returns 0 if the
 * key is missing.
 */
package com.bravinix.mailbox.config;

import com.bravinix.mailbox.MailBox;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Type-safe GUI configuration loader
 */
public class GUIConfig {
    
    private final MailBox plugin;
    /**
     * Assigned only by loadConfig, which the constructor calls once.
     */
    private FileConfiguration config;
    
    public GUIConfig(MailBox plugin) {
        this.plugin = plugin;
        loadConfig();
    }
    
    private void loadConfig() {
        File file = new File(plugin.getDataFolder(), "gui.yml");
        if (!file.exists()) {
            // The exists check means an edited gui.yml already on disk is left as it is.
            plugin.saveResource("gui.yml", false);
        }
        this.config = YamlConfiguration.loadConfiguration(file);
    }
    
    public String getTitle(String guiName) {
        return config.getString(guiName + ".title", "GUI");
    }
    
    public int getSize(String guiName) {
        return config.getInt(guiName + ".size", 27);
    }
    
    public ConfigurationSection getItemSection(String guiName, String itemKey) {
        // Returns null when the path is missing or is not a section, so callers must check before
        // reading from it.
        return config.getConfigurationSection(guiName + ".items." + itemKey);
    }
    
    public int getSlot(String guiName, String itemKey) {
        return config.getInt(guiName + ".items." + itemKey + ".slot", 0);
    }
    
    public String getMaterial(String guiName, String itemKey) {
        return config.getString(guiName + ".items." + itemKey + ".material", "STONE");
    }
    
    public String getName(String guiName, String itemKey) {
        return config.getString(guiName + ".items." + itemKey + ".name", "");
    }
    
    public List<String> getLore(String guiName, String itemKey) {
        // An absent key gives an empty list rather than null.
        return config.getStringList(guiName + ".items." + itemKey + ".lore");
    }
    
    public boolean isGlow(String guiName, String itemKey) {
        return config.getBoolean(guiName + ".items." + itemKey + ".glow", false);
    }
    
    public boolean isFillerEnabled(String guiName) {
        // Filler settings live under items.filler, so an item key named filler shares these paths.
        return config.getBoolean(guiName + ".items.filler.enabled", false);
    }
    
    public String getFillerMaterial(String guiName) {
        return config.getString(guiName + ".items.filler.material", "GRAY_STAINED_GLASS_PANE");
    }
    
    public String getFillerName(String guiName) {
        return config.getString(guiName + ".items.filler.name", " ");
    }
}
