// Stand-in for XSeries' XSkull (13.x): the real one looks skins up online; this gives a plain player head.
package com.bravinix.mailbox.libs.com.cryptomorin.xseries.profiles.builder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class XSkull {
    private XSkull() {
    }

    public static ProfileInstruction<ItemStack> createItem() {
        return new ProfileInstruction<>(() -> new ItemStack(Material.PLAYER_HEAD));
    }
}
