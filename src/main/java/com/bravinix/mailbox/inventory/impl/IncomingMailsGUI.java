/*
 * Lists a player's incoming mails as a paged chest menu of sender heads, up to 45 per page, each
 * marked read or new. decorate fetches the list as a future and then uses the scheduler to fill
 * the inventory, so the builders here read mails only after it is loaded. A left click opens a
 * mail and a right click deletes it. Page buttons, a back button and a delete-all button complete
 * the menu. After a delete, the scheduler returns the flow to the main thread, sends a chat
 * message and reopens a newly built menu, which loads the list again.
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

public class IncomingMailsGUI extends InventoryGUI {

    private final MailBox plugin;
    private final Player player;
    /**
     * One-based page number, so page 1 covers list indices 0 to 44.
     */
    private final int page;
    /**
     * Empty until the lookup in decorate completes, then replaced by the loaded list.
     */
    private List<Mail> mails;

    /**
     * Mail buttons use slots 0 to 44, one mail per slot.
     */
    private static final int ITEMS_PER_PAGE = 45;

    public IncomingMailsGUI(MailBox plugin, Player player, int page) {
        this.plugin = plugin;
        this.player = player;
        this.page = page;
        this.mails = new ArrayList<>();
    }

    @Override
    protected Inventory createInventory() {
        // The title's {page} placeholder becomes the one-based page number.
        String title = plugin.getGuiConfig().getTitle("incoming-gui")
            .replace("{page}", String.valueOf(page));
        return Bukkit.createInventory(null, plugin.getGuiConfig().getSize("incoming-gui"), ColorUtil.colorize(title));
    }

    @Override
    public void decorate(Player player) {
        // Only the list is stored in this callback, because the future may complete off the main
        // server thread.
        plugin.getMailManager().getIncomingMails(player.getUniqueId()).thenAccept(mails -> {
            this.mails = mails;

            // Inventory work is done on the main thread. Items are added before super.decorate so
            // the base class sees every button.
            Bukkit.getScheduler().runTask(plugin, () -> {
                addMailItems();
                addNavigationButtons();
                super.decorate(player);
            });
        });
    }

    private void addMailItems() {
        // With 100 mails, page 3 gives start 90 and end min(135, 100) = 100, so mails 90 to 99
        // fill slots 0 to 9.
        int start = (page - 1) * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, mails.size());

        // The placeholder appears only for a fully empty list. A page beyond the end of a
        // non-empty list has start above end and stays blank.
        if (mails.isEmpty()) {
            addNoMailsItem();
            return;
        }

        for (int i = start; i < end; i++) {
            Mail mail = mails.get(i);
            addButton(i - start, new InventoryButton()
                .creator(player -> createMailItem(mail))
                .consumer(event -> {
                    // Left click opens the reader with the whole list and the "incoming" tag.
                    // Right click deletes, and other click types do nothing.
                    if (event.getClick() == ClickType.LEFT) {
                        ReadMailGUI readMailGUI = new ReadMailGUI(plugin, player, mail, mails, "incoming");
                        plugin.getGuiManager().openGUI(readMailGUI, player);
                    } else if (event.getClick() == ClickType.RIGHT) {
                        // The message and the reopen wait for the deletion's future. Since a new
                        // menu loads the list again, the removed mail no longer appears. If a page
                        // loses its last mail, for example the one mail on page 2 of 46, the
                        // reopened page is blank but still shows a previous button.
                        plugin.getMailManager().deleteMail(mail.getId(), player.getUniqueId(), false)
                            .thenRun(() -> {
                                Bukkit.getScheduler().runTask(plugin, () -> {
                                    player.sendMessage(plugin.getMessagesConfig().getMessageWithPrefix("commands.mail-deleted")
                                        .replaceText(builder -> builder.matchLiteral("{id}").replacement(String.valueOf(mail.getId()))));
                                    IncomingMailsGUI refreshedGUI = new IncomingMailsGUI(plugin, player, page);
                                    plugin.getGuiManager().openGUI(refreshedGUI, player);
                                });
                            });
                    }
                })
            );
        }
    }

    /**
     * Builds one mail's icon: the sender's head, a read or new tag before the sender's name, and
     * lore from gui.mail-preview-lore with {sender}, {id}, {date} and {preview} filled in.
     */
    private ItemStack createMailItem(Mail mail) {
        OfflinePlayer sender = Bukkit.getOfflinePlayer(mail.getSenderUUID());
        ItemStack item = XSkull.createItem().profile(Profileable.of(sender)).apply();
        ItemMeta meta = item.getItemMeta();

        String senderName = plugin.getMailManager().getSenderName(mail.getSenderUUID());
        String dateFormat = plugin.getConfigManager().getDateFormat();
        // A new formatter is made for each item from the configured pattern and applied to the
        // millisecond timestamp.
        String formattedDate = new SimpleDateFormat(dateFormat).format(new Date(mail.getTimestamp()));
        String preview = mail.getPreview(30);

        // Read mails get a gray [Read] tag, and unread mails get a yellow [New] tag.
        String status = mail.isRead() ? "<gray>[Read] " : "<yellow>[New] ";
        meta.displayName(ColorUtil.colorize(status + "<white>" + senderName));

        List<String> loreTemplate = plugin.getMessagesConfig().getRawMessageList("gui.mail-preview-lore");
        List<Component> lore = new ArrayList<>();
        for (String line : loreTemplate) {
            String replaced = line
                .replace("{sender}", senderName)
                .replace("{id}", String.valueOf(mail.getId()))
                .replace("{date}", formattedDate)
                .replace("{preview}", preview);
            lore.add(ColorUtil.colorize(replaced));
        }
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private void addNoMailsItem() {
        // An unmatched material name falls back to a barrier.
        ItemStack noMails = XMaterial.matchXMaterial(plugin.getGuiConfig().getMaterial("incoming-gui", "no-mails-item"))
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(XMaterial.BARRIER.parseMaterial()));

        ItemMeta meta = noMails.getItemMeta();
        meta.displayName(ColorUtil.colorize(plugin.getGuiConfig().getName("incoming-gui", "no-mails-item")));

        List<String> loreStrings = plugin.getGuiConfig().getLore("incoming-gui", "no-mails-item");
        List<Component> lore = new ArrayList<>();
        for (String line : loreStrings) {
            lore.add(ColorUtil.colorize(line));
        }
        meta.lore(lore);
        noMails.setItemMeta(meta);

        // Slot 22 is the middle column of the third row.
        getInventory().setItem(22, noMails);
    }

    private void addNavigationButtons() {
        // This is the ceiling of size over 45: 90 mails give 2 pages, 91 give 3, and none give 0,
        // so an empty list has no next button.
        int totalPages = (int) Math.ceil((double) mails.size() / ITEMS_PER_PAGE);

        // Page buttons build a new menu for the neighbouring page, and that menu fetches the list
        // again.
        if (page > 1) {
            addButton(plugin.getGuiConfig().getSlot("incoming-gui", "previous-page"), new InventoryButton()
                .creator(player -> createNavigationItem("previous-page", page - 1))
                .consumer(event -> {
                    IncomingMailsGUI gui = new IncomingMailsGUI(plugin, player, page - 1);
                    plugin.getGuiManager().openGUI(gui, player);
                })
            );
        }

        if (page < totalPages) {
            addButton(plugin.getGuiConfig().getSlot("incoming-gui", "next-page"), new InventoryButton()
                .creator(player -> createNavigationItem("next-page", page + 1))
                .consumer(event -> {
                    IncomingMailsGUI gui = new IncomingMailsGUI(plugin, player, page + 1);
                    plugin.getGuiManager().openGUI(gui, player);
                })
            );
        }

        // The back button is always present. Its {page} value is 0 because it leads to no page.
        addButton(plugin.getGuiConfig().getSlot("incoming-gui", "back"), new InventoryButton()
            .creator(player -> createNavigationItem("back", 0))
            .consumer(event -> {
                MainMailGUI mainMailGUI = new MainMailGUI(plugin, player);
                plugin.getGuiManager().openGUI(mainMailGUI, player);
            })
        );

        // Delete-all is added on every page, even when the list is empty, and runs on any click
        // type. Once the deletion's future completes, it confirms in chat on the main thread and
        // returns to the main menu instead of this list.
        addButton(plugin.getGuiConfig().getSlot("incoming-gui", "delete-all"), new InventoryButton()
            .creator(player -> createNavigationItem("delete-all", 0))
            .consumer(event -> {
                plugin.getMailManager().deleteAllIncoming(player.getUniqueId()).thenRun(() -> {
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        player.sendMessage(ColorUtil.colorize("<green>All incoming mails deleted!"));
                        MainMailGUI mainMailGUI = new MainMailGUI(plugin, player);
                        plugin.getGuiManager().openGUI(mainMailGUI, player);
                    });
                });
            })
        );
    }

    /**
     * Builds a button icon from the incoming-gui section under the given key, defaulting to an
     * arrow, and writes targetPage into each {page} placeholder in the lore.
     */
    private ItemStack createNavigationItem(String type, int targetPage) {
        ItemStack item = XMaterial.matchXMaterial(plugin.getGuiConfig().getMaterial("incoming-gui", type))
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(XMaterial.ARROW.parseMaterial()));

        ItemMeta meta = item.getItemMeta();
        meta.displayName(ColorUtil.colorize(plugin.getGuiConfig().getName("incoming-gui", type)));

        List<String> loreStrings = plugin.getGuiConfig().getLore("incoming-gui", type);
        List<Component> lore = new ArrayList<>();
        for (String line : loreStrings) {
            lore.add(ColorUtil.colorize(line.replace("{page}", String.valueOf(targetPage))));
        }
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
