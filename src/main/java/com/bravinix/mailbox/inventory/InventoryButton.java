/*
 * Holds one menu slot's behaviour as two functions, set through chained calls such as new
 * InventoryButton().creator(...).consumer(...); InventoryGUI calls the creator when drawing and
 * the consumer on a click.
 */
package com.bravinix.mailbox.inventory;

import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A menu slot: how to draw its item for a player, and what a click on it does.
 */
public class InventoryButton {
    /**
     * Must be set before the menu is drawn, since decorate calls it without a null check.
     */
    private Function<Player, ItemStack> iconCreator;
    private Consumer<InventoryClickEvent> eventConsumer;

    public InventoryButton creator(Function<Player, ItemStack> iconCreator) {
        this.iconCreator = iconCreator;
        return this;
    }

    public InventoryButton consumer(Consumer<InventoryClickEvent> eventConsumer) {
        this.eventConsumer = eventConsumer;
        return this;
    }

    public Function<Player, ItemStack> getIconCreator() {
        return iconCreator;
    }

    public Consumer<InventoryClickEvent> getEventConsumer() {
        return eventConsumer;
    }
}
