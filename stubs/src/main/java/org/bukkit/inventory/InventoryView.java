// Stand-in for the Paper API's org.bukkit.inventory.InventoryView.
package org.bukkit.inventory;

public interface InventoryView {
}
