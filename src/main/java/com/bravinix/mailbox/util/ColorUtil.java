/*
 * Parses MiniMessage tags into Adventure components through one shared parser.
 */
package com.bravinix.mailbox.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Turns MiniMessage text such as "<gray>Hello" into a component.
 */
public final class ColorUtil {
    /**
     * One parser serves every call; MiniMessage.miniMessage() returns the standard instance.
     */
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private ColorUtil() {
    }

    public static Component colorize(String text) {
        return MINI_MESSAGE.deserialize(text);
    }
}
