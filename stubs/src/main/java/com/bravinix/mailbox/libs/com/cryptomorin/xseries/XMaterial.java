// Stand-in for XSeries' XMaterial (13.x): the real one reads a running server's own classes, so it cannot run here.
package com.bravinix.mailbox.libs.com.cryptomorin.xseries;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum XMaterial {
    ARROW, BARRIER, CHEST, CLOCK, GRAY_STAINED_GLASS_PANE, LAVA_BUCKET, NETHER_STAR, OAK_DOOR, PAPER,
    PLAYER_HEAD, STONE, WRITABLE_BOOK;

    public static Optional<XMaterial> matchXMaterial(String name) {
        try {
            // Only exact names, after the case and space changes, match here; XSeries also accepts
            // legacy names.
            return Optional.of(valueOf(name.trim().toUpperCase().replace(' ', '_')));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    public Material parseMaterial() {
        return Material.valueOf(name());
    }

    public ItemStack parseItem() {
        return new ItemStack(parseMaterial());
    }
}
