/*
 * Shows a paged inventory of the mails a player has sent and turns each slot into a clickable
 * button. decorate asks the mail manager for the list asynchronously, stores it in mails, then on
 * the main thread places mail heads, navigation buttons and hands off to the base class.
 * Left-click opens a reader, right-click deletes one mail and reopens the same page. Paging, back
 * and delete-all open fresh instances instead of changing this one, so each instance keeps the
 * page it was built with.
 */
package com.bravinix.mailbox.inventory.impl;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.inventory.InventoryButton;
import com.bravinix.mailbox.inventory.InventoryGUI;
import com.bravinix.mailbox.libs.com.cryptomorin.xseries.XMaterial;
import com.bravinix.mailbox.libs.com.cryptomorin.xseries.profiles.builder.XSkull;
import com.bravinix.mailbox.libs.com.cryptomorin.xseries.profiles.objects.Profileable;
import com.bravinix.mailbox.models.Mail;
import com.bravinix.mailbox.util.ColorUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SentMailsGUI extends InventoryGUI {

    private final MailBox plugin;
    private final Player player;
    /**
     * One-based page number; page 1 covers list indices 0 to 44.
     */
    private final int page;
    /**
     * Stays empty until the asynchronous callback in decorate replaces it, so the page maths below
     * only work after that point.
     */
    private List<Mail> mails;
    /**
     * Mail slots per page, filled from slot 0 up to slot 44.
     */
    private static final int ITEMS_PER_PAGE = 45;

    public SentMailsGUI(MailBox plugin, Player player, int page) {
        this.plugin = plugin;
        this.player = player;
        this.page = page;
        this.mails = new ArrayList<>();
    }

    @Override
    protected Inventory createInventory() {
        // The configured title may contain {page}, which is replaced with this instance's page
        // number.
        String title = plugin.getGuiConfig().getTitle("sent-gui").replace("{page}", String.valueOf(page));
        return Bukkit.createInventory(null, plugin.getGuiConfig().getSize("sent-gui"), ColorUtil.colorize(title));
    }

    @Override
    public void decorate(Player player) {
        // Mails are loaded asynchronously; the inventory is filled back on the main thread
        plugin.getMailManager().getSentMails(player.getUniqueId()).thenAccept(sentMails -> {
            this.mails = sentMails;
            Bukkit.getScheduler().runTask(plugin, () -> {
                addMailItems();
                addNavigationButtons();
                // Called last, after both add steps have registered their buttons for this page.
                super.decorate(player);
            });
        });
    }

    private void addMailItems() {
        // Example: page 2 with 50 mails gives start 45 and end min(90, 50) = 50, so indices 45 to
        // 49 fill slots 0 to 4. A page past the end gives start at or beyond end, and the loop
        // adds nothing.
        int start = (page - 1) * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, mails.size());

        // The placeholder is used only when the whole list is empty, not when a single page has no
        // entries.
        if (mails.isEmpty()) {
            addNoMailsItem();
            return;
        }

        for (int i = start; i < end; i++) {
            Mail mail = mails.get(i);
            // Subtracting start maps list index to slot, so every page begins at slot 0.
            addButton(i - start, new InventoryButton()
                    .creator(player -> createMailItem(mail))
                    .consumer(event -> {
                        if (event.getClick() == ClickType.LEFT) {
                            // The reader receives the full list and the "sent" context, not just
                            // this page's slice.
                            ReadMailGUI gui = new ReadMailGUI(plugin, player, mail, mails, "sent");
                            plugin.getGuiManager().openGUI(gui, player);
                        } else if (event.getClick() == ClickType.RIGHT) {
                            // Once the deletion future completes, the message and reopening are
                            // scheduled back onto the main thread. The new instance fetches the
                            // list again, so the deleted mail is gone.
                            plugin.getMailManager().deleteMail(mail.getId(), player.getUniqueId(), true).thenRun(() -> {
                                Bukkit.getScheduler().runTask(plugin, () -> {
                                    player.sendMessage(plugin.getMessagesConfig()
                                            .getMessageWithPrefix("commands.mail-deleted")
                                            .replaceText(config -> config.matchLiteral("{id}")
                                                    .replacement(String.valueOf(mail.getId()))));
                                    SentMailsGUI gui = new SentMailsGUI(plugin, player, page);
                                    plugin.getGuiManager().openGUI(gui, player);
                                });
                            });
                        }
                    }));
        }
    }

    private ItemStack createMailItem(Mail mail) {
        // The item is a head showing the receiver's profile.
        OfflinePlayer receiver = Bukkit.getOfflinePlayer(mail.getReceiverUUID());
        ItemStack item = XSkull.createItem().profile(Profileable.of(receiver)).apply();
        ItemMeta meta = item.getItemMeta();

        String receiverName = plugin.getMailManager().getReceiverName(mail.getReceiverUUID());
        String date = new SimpleDateFormat(plugin.getConfigManager().getDateFormat()).format(new Date(mail.getTimestamp()));
        String preview = mail.getPreview(30);
        // The {status} text depends on whether the receiver has read the mail.
        String status = mail.isRead() ? plugin.getMessagesConfig().getRawMessage("gui.read-status")
                : plugin.getMessagesConfig().getRawMessage("gui.unread-status");

        meta.displayName(ColorUtil.colorize("<white>To: " + receiverName));
        // Each configured lore line has all five placeholders replaced before colorizing, so a
        // line without a placeholder passes through unchanged.
        List<Component> lore = plugin.getMessagesConfig().getRawMessageList("gui.sent-mail-lore")
                .stream()
                .map(line -> line
                        .replace("{receiver}", receiverName)
                        .replace("{id}", String.valueOf(mail.getId()))
                        .replace("{date}", date)
                        .replace("{status}", status)
                        .replace("{preview}", preview))
                .map(ColorUtil::colorize)
                .toList();
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private void addNoMailsItem() {
        // If the configured material cannot be matched, a barrier item is used.
        ItemStack item = XMaterial.matchXMaterial(plugin.getGuiConfig().getMaterial("sent-gui", "no-mails-item"))
                .map(XMaterial::parseItem)
                .orElse(new ItemStack(XMaterial.BARRIER.parseMaterial()));
        ItemMeta meta = item.getItemMeta();
        meta.displayName(ColorUtil.colorize(plugin.getGuiConfig().getName("sent-gui", "no-mails-item")));
        List<Component> lore = plugin.getGuiConfig().getLore("sent-gui", "no-mails-item")
                .stream()
                .map(ColorUtil::colorize)
                .toList();
        meta.lore(lore);
        item.setItemMeta(meta);
        // Set straight on the inventory at fixed slot 22 rather than as a button, so it has no
        // click action.
        getInventory().setItem(22, item);
    }

    private void addNavigationButtons() {
        // Example: 46 mails gives ceil(46 / 45) = 2 pages, and 0 mails gives 0, so no next button
        // appears on page 1.
        int totalPages = (int) Math.ceil((double) mails.size() / ITEMS_PER_PAGE);
        // The previous button is offered from page 2 onward.
        if (page > 1) {
            addButton(plugin.getGuiConfig().getSlot("sent-gui", "previous-page"), new InventoryButton()
                    .creator(player -> createNavigationItem("previous-page", page - 1))
                    .consumer(event -> {
                        SentMailsGUI gui = new SentMailsGUI(plugin, player, page - 1);
                        plugin.getGuiManager().openGUI(gui, player);
                    }));
        }

        // The next button appears only while pages remain after this one.
        if (page < totalPages) {
            addButton(plugin.getGuiConfig().getSlot("sent-gui", "next-page"), new InventoryButton()
                    .creator(player -> createNavigationItem("next-page", page + 1))
                    .consumer(event -> {
                        SentMailsGUI gui = new SentMailsGUI(plugin, player, page + 1);
                        plugin.getGuiManager().openGUI(gui, player);
                    }));
        }

        // Back and delete-all have no target page; 0 is passed only to fill any {page} in their
        // lore.
        addButton(plugin.getGuiConfig().getSlot("sent-gui", "back"), new InventoryButton()
                .creator(player -> createNavigationItem("back", 0))
                .consumer(event -> {
                    MainMailGUI gui = new MainMailGUI(plugin, player);
                    plugin.getGuiManager().openGUI(gui, player);
                }));

        addButton(plugin.getGuiConfig().getSlot("sent-gui", "delete-all"), new InventoryButton()
                .creator(player -> createNavigationItem("delete-all", 0))
                .consumer(event -> {
                    // Deletes every sent mail for this player, then returns to the main menu on
                    // the main thread instead of reopening this list.
                    plugin.getMailManager().deleteAllSent(player.getUniqueId()).thenRun(() -> {
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            player.sendMessage(ColorUtil.colorize("<green>All sent mails deleted!"));
                            MainMailGUI gui = new MainMailGUI(plugin, player);
                            plugin.getGuiManager().openGUI(gui, player);
                        });
                    });
                }));
    }

    /**
     * Builds the item for a navigation entry from the sent-gui config section named by configPath.
     */
    private ItemStack createNavigationItem(String configPath, int targetPage) {
        // Falls back to an arrow when the configured material does not match.
        ItemStack item = XMaterial.matchXMaterial(plugin.getGuiConfig().getMaterial("sent-gui", configPath))
                .map(XMaterial::parseItem)
                .orElse(new ItemStack(XMaterial.ARROW.parseMaterial()));
        ItemMeta meta = item.getItemMeta();
        meta.displayName(ColorUtil.colorize(plugin.getGuiConfig().getName("sent-gui", configPath)));
        List<Component> lore = plugin.getGuiConfig().getLore("sent-gui", configPath)
                .stream()
                .map(line -> line.replace("{page}", String.valueOf(targetPage)))
                .map(ColorUtil::colorize)
                .toList();
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
