// Stand-in for XSeries' XEnchantment (13.x): the one enchantment MailBox matches, for glow.
package com.bravinix.mailbox.libs.com.cryptomorin.xseries;

import java.util.Optional;

import org.bukkit.enchantments.Enchantment;

public final class XEnchantment {
    public static final XEnchantment UNBREAKING = new XEnchantment(Enchantment.UNBREAKING);

    private final Enchantment enchant;

    private XEnchantment(Enchantment enchant) {
        this.enchant = enchant;
    }

    public static Optional<XEnchantment> matchXEnchantment(String name) {
        // Other names give an empty result here, unlike XSeries, which matches every enchantment.
        return name.trim().equalsIgnoreCase("UNBREAKING") ? Optional.of(UNBREAKING) : Optional.empty();
    }

    public Enchantment getEnchant() {
        return enchant;
    }
}
