/*
 * Base for chest menus: a subclass supplies createInventory and fills the slot-to-button map with
 * addButton, and GUIManager forwards events here. The open event draws every button for the player
 * who opened it, and a click runs the button under the clicked slot; closing does nothing by
 * default.
 */
package com.bravinix.mailbox.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;

/**
 * A chest menu made of buttons. The inventory is made on first use rather than in the constructor,
 * because the menus set the fields createInventory reads after super() returns.
 */
public abstract class InventoryGUI implements InventoryHandler {
    private Inventory inventory;
    private final Map<Integer, InventoryButton> buttonMap = new HashMap<>();

    protected abstract Inventory createInventory();

    public Inventory getInventory() {
        // Built once and kept, so every later call and the GUIManager lookup get the same
        // Inventory object.
        if (inventory == null) {
            inventory = createInventory();
        }
        return inventory;
    }

    public void addButton(int slot, InventoryButton button) {
        // A second button on the same slot replaces the first.
        buttonMap.put(slot, button);
    }

    /**
     * Puts each button's item, drawn for this player, into its slot.
     */
    public void decorate(Player player) {
        // Only slots with a button are set; the others keep whatever createInventory put there.
        buttonMap.forEach((slot, button) -> getInventory().setItem(slot, button.getIconCreator().apply(player)));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        // Items never move out of a menu; a click only runs the button in that slot, if any.
        event.setCancelled(true);
        InventoryButton button = buttonMap.get(event.getSlot());
        if (button != null && button.getEventConsumer() != null) {
            button.getEventConsumer().accept(event);
        }
    }

    @Override
    public void onOpen(InventoryOpenEvent event) {
        decorate((Player) event.getPlayer());
    }

    @Override
    public void onClose(InventoryCloseEvent event) {
    }
}
