/*
 * Routes inventory events to the menu that owns the inventory, looked up by the Inventory object
 * itself. openGUI registers a menu, the open, click and close events of that inventory go to its
 * handler, and the close removes it, so each opening needs its own openGUI call. Events on any
 * other inventory are ignored.
 */
package com.bravinix.mailbox.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;

/**
 * Opens menus and hands the click, open and close events of each open menu's inventory to it. A
 * menu is forgotten once its inventory closes.
 */
public class GUIManager implements Listener {
    private final Map<Inventory, InventoryHandler> activeInventories = new HashMap<>();

    public void openGUI(InventoryGUI gui, Player player) {
        // Registered before openInventory, because opening fires the InventoryOpenEvent that makes
        // the menu draw its buttons; in the other order onOpen would find no handler and draw
        // nothing.
        activeInventories.put(gui.getInventory(), gui);
        player.openInventory(gui.getInventory());
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        InventoryHandler handler = activeInventories.get(event.getInventory());
        if (handler != null) {
            handler.onClick(event);
        }
    }

    @EventHandler
    public void onOpen(InventoryOpenEvent event) {
        InventoryHandler handler = activeInventories.get(event.getInventory());
        if (handler != null) {
            handler.onOpen(event);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        InventoryHandler handler = activeInventories.remove(event.getInventory());
        if (handler != null) {
            handler.onClose(event);
        }
    }
}
