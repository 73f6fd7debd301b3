// Stand-in for the Paper API's org.bukkit.enchantments.Enchantment: the one enchantment MailBox uses for glow.
package org.bukkit.enchantments;

public abstract class Enchantment {
    public static final Enchantment UNBREAKING = new Enchantment() { };
}
