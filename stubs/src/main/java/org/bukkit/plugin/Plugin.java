// Stand-in for the Paper API's org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

/**
 * Empty, unlike Paper's Plugin, which declares getName, getConfig and more.
 */
public interface Plugin {
}
