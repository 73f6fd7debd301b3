// Stand-in for the Paper API's org.bukkit.Material: the materials MailBox and its gui.yml name.
package org.bukkit;

public enum Material {
    ARROW, BARRIER, CHEST, CLOCK, GRAY_STAINED_GLASS_PANE, LAVA_BUCKET, NETHER_STAR, OAK_DOOR, PAPER,
    PLAYER_HEAD, STONE, WRITABLE_BOOK
}
