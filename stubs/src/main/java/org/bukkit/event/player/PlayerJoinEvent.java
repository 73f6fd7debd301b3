// Stand-in for the Paper API's org.bukkit.event.player.PlayerJoinEvent.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerJoinEvent extends Event {
    private final Player player;

    public PlayerJoinEvent(Player playerJoined, Component joinMessage) {
        // The join message is dropped here; Paper keeps it.
        this.player = playerJoined;
    }

    public Player getPlayer() {
        return player;
    }
}
