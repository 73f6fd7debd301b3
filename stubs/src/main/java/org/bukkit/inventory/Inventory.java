// Stand-in for the Paper API's org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

public interface Inventory {
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
