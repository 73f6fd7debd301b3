/*
 * Builds the player's top-level mail menu from the "main-gui" section of the GUI config. The menu
 * has four buttons (incoming, sent and important mail, plus mail-limit info) and an optional
 * filler. Each button pairs a creator with a consumer. The creator renders the button's item for a
 * given player from the configured material, name, lore template and glow flag. The consumer runs
 * on click: the three list buttons open their list GUI at page 1 through the GUI manager, and the
 * limits button does nothing. decorate registers every button, then the filler, then hands over to
 * super.decorate.
 */
package com.bravinix.mailbox.inventory.impl;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.inventory.InventoryButton;
import com.bravinix.mailbox.inventory.InventoryGUI;
import com.bravinix.mailbox.libs.com.cryptomorin.xseries.XEnchantment;
import com.bravinix.mailbox.libs.com.cryptomorin.xseries.XMaterial;
import com.bravinix.mailbox.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainMailGUI extends InventoryGUI {
    private final MailBox plugin;
    /**
     * The viewer passed at construction. Inside the button creator lambdas, the lambda's own
     * player parameter shadows this field, so the counts there are looked up for the player the
     * creator is called with.
     */
    private final Player player;

    public MainMailGUI(MailBox plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }

    @Override
    protected Inventory createInventory() {
        // The inventory has no holder and takes its size from config. Bukkit rejects a chest size
        // that is not a multiple of 9 between 9 and 54, so "main-gui" size must follow that rule.
        String title = plugin.getGuiConfig().getTitle("main-gui");
        return Bukkit.createInventory(null, 
            plugin.getGuiConfig().getSize("main-gui"), 
            ColorUtil.colorize(title));
    }

    @Override
    public void decorate(Player player) {
        addIncomingMailsButton();
        addSentMailsButton();
        addImportantMailsButton();
        addMailLimitsButton();
        
        // Filler is added after the buttons are registered and before super.decorate, so it only
        // takes slots that are still empty at that point.
        if (plugin.getGuiConfig().isFillerEnabled("main-gui")) {
            addFillerItems();
        }
        
        super.decorate(player);
    }

    private void addIncomingMailsButton() {
        addButton(plugin.getGuiConfig().getSlot("main-gui", "incoming-mails"), new InventoryButton()
            .creator(player -> {
                // matchXMaterial returns an empty Optional when the configured name is unknown,
                // and the button then falls back to a plain chest.
                ItemStack item = XMaterial.matchXMaterial(
                    plugin.getGuiConfig().getMaterial("main-gui", "incoming-mails"))
                    .map(XMaterial::parseItem)
                    .orElse(new ItemStack(XMaterial.CHEST.parseMaterial()));
                
                ItemMeta meta = item.getItemMeta();
                meta.displayName(ColorUtil.colorize(
                    plugin.getGuiConfig().getName("main-gui", "incoming-mails")));
                
                // join waits for each count, so the lore below is built with it in hand.
                int unreadCount = plugin.getMailManager().getUnreadCount(player.getUniqueId()).join();
                // The total is the size of the full incoming list, so it counts read and unread
                // mail alike.
                int totalCount = plugin.getMailManager().getIncomingMails(player.getUniqueId()).join().size();

                List<String> lore = plugin.getGuiConfig().getLore("main-gui", "incoming-mails");
                List<Component> coloredLore = new ArrayList<>();
                
                // Each template line has its placeholders replaced in turn. For example, "{unread}
                // of {total}" with 2 unread out of 5 becomes "2 of 5". Lines without placeholders
                // pass through unchanged, and an empty template gives an item with no lore.
                for (String line : lore) {
                    String formatted = line
                        .replace("{unread}", String.valueOf(unreadCount))
                        .replace("{total}", String.valueOf(totalCount));
                    coloredLore.add(ColorUtil.colorize(formatted));
                }
                
                meta.lore(coloredLore);

                // Glow is faked with a level-1 Unbreaking enchant. The true flag lets the level
                // bypass normal limits, and HIDE_ENCHANTS keeps the enchant line out of the
                // tooltip. If the enchant name does not resolve, the item simply has no glow.
                if (plugin.getGuiConfig().isGlow("main-gui", "incoming-mails")) {
                    XEnchantment.matchXEnchantment("UNBREAKING").ifPresent(ench -> {
                        meta.addEnchant(ench.getEnchant(), 1, true);
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    });
                }
                
                item.setItemMeta(meta);
                return item;
            })
            .consumer(event -> {
                // The player who clicked, not the field, becomes the viewer of the opened list,
                // which always starts on page 1.
                Player clicker = (Player) event.getWhoClicked();
                IncomingMailsGUI gui = new IncomingMailsGUI(plugin, clicker, 1);
                plugin.getGuiManager().openGUI(gui, clicker);
            }));
    }

    private void addSentMailsButton() {
        addButton(plugin.getGuiConfig().getSlot("main-gui", "sent-mails"), new InventoryButton()
            .creator(player -> {
                ItemStack item = XMaterial.matchXMaterial(
                    plugin.getGuiConfig().getMaterial("main-gui", "sent-mails"))
                    .map(XMaterial::parseItem)
                    .orElse(new ItemStack(XMaterial.PAPER.parseMaterial()));
                
                ItemMeta meta = item.getItemMeta();
                meta.displayName(ColorUtil.colorize(
                    plugin.getGuiConfig().getName("main-gui", "sent-mails")));
                
                // Only {total} is filled here, from the size of the sent list.
                int totalCount = plugin.getMailManager().getSentMails(player.getUniqueId()).join().size();

                List<String> lore = plugin.getGuiConfig().getLore("main-gui", "sent-mails");
                List<Component> coloredLore = new ArrayList<>();
                
                for (String line : lore) {
                    String formatted = line.replace("{total}", String.valueOf(totalCount));
                    coloredLore.add(ColorUtil.colorize(formatted));
                }
                
                meta.lore(coloredLore);

                if (plugin.getGuiConfig().isGlow("main-gui", "sent-mails")) {
                    XEnchantment.matchXEnchantment("UNBREAKING").ifPresent(ench -> {
                        meta.addEnchant(ench.getEnchant(), 1, true);
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    });
                }
                
                item.setItemMeta(meta);
                return item;
            })
            .consumer(event -> {
                Player clicker = (Player) event.getWhoClicked();
                SentMailsGUI gui = new SentMailsGUI(plugin, clicker, 1);
                plugin.getGuiManager().openGUI(gui, clicker);
            }));
    }

    private void addImportantMailsButton() {
        addButton(plugin.getGuiConfig().getSlot("main-gui", "important-mails"), new InventoryButton()
            .creator(player -> {
                ItemStack item = XMaterial.matchXMaterial(
                    plugin.getGuiConfig().getMaterial("main-gui", "important-mails"))
                    .map(XMaterial::parseItem)
                    .orElse(new ItemStack(XMaterial.NETHER_STAR.parseMaterial()));
                
                ItemMeta meta = item.getItemMeta();
                meta.displayName(ColorUtil.colorize(
                    plugin.getGuiConfig().getName("main-gui", "important-mails")));
                
                // Same pattern as the sent button, but counting the important-mail list and
                // falling back to a nether star.
                int totalCount = plugin.getMailManager().getImportantMails(player.getUniqueId()).join().size();

                List<String> lore = plugin.getGuiConfig().getLore("main-gui", "important-mails");
                List<Component> coloredLore = new ArrayList<>();
                
                for (String line : lore) {
                    String formatted = line.replace("{total}", String.valueOf(totalCount));
                    coloredLore.add(ColorUtil.colorize(formatted));
                }
                
                meta.lore(coloredLore);

                if (plugin.getGuiConfig().isGlow("main-gui", "important-mails")) {
                    XEnchantment.matchXEnchantment("UNBREAKING").ifPresent(ench -> {
                        meta.addEnchant(ench.getEnchant(), 1, true);
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    });
                }
                
                item.setItemMeta(meta);
                return item;
            })
            .consumer(event -> {
                Player clicker = (Player) event.getWhoClicked();
                ImportantMailsGUI gui = new ImportantMailsGUI(plugin, clicker, 1);
                plugin.getGuiManager().openGUI(gui, clicker);
            }));
    }

    private void addMailLimitsButton() {
        addButton(plugin.getGuiConfig().getSlot("main-gui", "mail-limits"), new InventoryButton()
            .creator(player -> {
                ItemStack item = XMaterial.matchXMaterial(
                    plugin.getGuiConfig().getMaterial("main-gui", "mail-limits"))
                    .map(XMaterial::parseItem)
                    .orElse(new ItemStack(XMaterial.CLOCK.parseMaterial()));
                
                ItemMeta meta = item.getItemMeta();
                meta.displayName(ColorUtil.colorize(
                    plugin.getGuiConfig().getName("main-gui", "mail-limits")));
                
                // All three values are fetched before the unlimited check, so the remaining-count
                // lookup is joined even when the limit is unlimited.
                int limit = plugin.getLimitManager().getPlayerLimit(player);
                String period = plugin.getLimitManager().getLimitPeriod();
                int remaining = plugin.getLimitManager().getRemainingMails(player).join();

                List<String> lore = plugin.getGuiConfig().getLore("main-gui", "mail-limits");
                List<Component> coloredLore = new ArrayList<>();
                
                // A limit of -1 means unlimited. In that case the GUI lore template is ignored and
                // the lines under "gui.limit-info-unlimited" are shown with no placeholders
                // replaced.
                if (limit == -1) {
                    for (String line : plugin.getMessagesConfig().getRawMessageList("gui.limit-info-unlimited")) {
                        coloredLore.add(ColorUtil.colorize(line));
                    }
                } else {
                    // Example: limit 10, period "day" and remaining 3 turn "{remaining}/{limit}
                    // per {period}" into "3/10 per day".
                    for (String line : lore) {
                        String formatted = line
                            .replace("{limit}", String.valueOf(limit))
                            .replace("{period}", period)
                            .replace("{remaining}", String.valueOf(remaining));
                        coloredLore.add(ColorUtil.colorize(formatted));
                    }
                }
                
                meta.lore(coloredLore);

                if (plugin.getGuiConfig().isGlow("main-gui", "mail-limits")) {
                    XEnchantment.matchXEnchantment("UNBREAKING").ifPresent(ench -> {
                        meta.addEnchant(ench.getEnchant(), 1, true);
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    });
                }
                
                item.setItemMeta(meta);
                return item;
            })
            .consumer(event -> {
                // No action for info button
            }));
    }

    private void addFillerItems() {
        String materialName = plugin.getGuiConfig().getFillerMaterial("main-gui");
        String fillerName = plugin.getGuiConfig().getFillerName("main-gui");
        
        // Unknown filler material names fall back to gray stained glass. The one filler stack,
        // carrying the configured display name, is placed in every empty slot.
        ItemStack filler = XMaterial.matchXMaterial(materialName)
                .map(XMaterial::parseItem)
                .orElse(new ItemStack(XMaterial.GRAY_STAINED_GLASS_PANE.parseMaterial()));
        ItemMeta meta = filler.getItemMeta();
        meta.displayName(ColorUtil.colorize(fillerName));
        filler.setItemMeta(meta);
        
        int size = plugin.getGuiConfig().getSize("main-gui");
        // The loop bound is the same configured size used in createInventory, so it covers every
        // slot of this inventory exactly once.
        for (int i = 0; i < size; i++) {
            if (getInventory().getItem(i) == null) {
                getInventory().setItem(i, filler);
            }
        }
    }
}
