// Stand-in for XSeries' XSound (13.x): the sounds MailBox's config.yml names, played through Adventure.
package com.bravinix.mailbox.libs.com.cryptomorin.xseries;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;

import org.bukkit.entity.Entity;

public final class XSound {
    private static final Map<String, XSound> SOUNDS = new HashMap<>();

    public static final XSound ENTITY_EXPERIENCE_ORB_PICKUP = new XSound("ENTITY_EXPERIENCE_ORB_PICKUP");
    public static final XSound ENTITY_PLAYER_LEVELUP = new XSound("ENTITY_PLAYER_LEVELUP");

    private final String name;

    private XSound(String name) {
        this.name = name;
        SOUNDS.put(name, this);
    }

    public static Optional<XSound> matchXSound(String name) {
        // Only the two sounds built above are found here; XSeries knows every sound.
        return Optional.ofNullable(SOUNDS.get(name.trim().toUpperCase()));
    }

    public void play(Entity entity) {
        entity.playSound(Sound.sound(Key.key(name.toLowerCase()), Sound.Source.MASTER, 1f, 1f));
    }
}
