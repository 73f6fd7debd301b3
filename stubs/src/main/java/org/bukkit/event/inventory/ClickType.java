// Stand-in for the Paper API's org.bukkit.event.inventory.ClickType: the two clicks the stand-in makes.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT
}
