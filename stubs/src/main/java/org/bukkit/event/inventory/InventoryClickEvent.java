// Stand-in for the Paper API's org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryEvent {
    private final HumanEntity whoClicked;
    private final int slot;
    private final ClickType click;

    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, int slot, ClickType click) {
        super(inventory);
        this.whoClicked = whoClicked;
        this.slot = slot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    /** The stand-in moves no items on a click, so there is nothing for a cancel to undo. */
    public void setCancelled(boolean cancel) {
    }
}
