/*
 * Shows a player's important mails as a paged chest menu of sender heads, up to 45 per page, with
 * previous, next and back buttons. decorate asks the mail manager for the list as a future, then
 * goes through the scheduler before it touches the inventory. The loaded list is kept in mails and
 * read by the mail and navigation builders, so those builders run only after it arrives. Each
 * button opens a newly built menu through the GUI manager instead of redrawing this one.
 */
package com.bravinix.mailbox.inventory.impl;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.inventory.InventoryButton;
import com.bravinix.mailbox.inventory.InventoryGUI;
import com.bravinix.mailbox.libs.com.cryptomorin.xseries.XEnchantment;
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
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ImportantMailsGUI extends InventoryGUI {

    private final MailBox plugin;
    private final Player player;
    /**
     * One-based page number, so page 1 covers list indices 0 to 44.
     */
    private final int page;
    /**
     * Starts empty and is replaced when the lookup in decorate completes.
     */
    private List<Mail> mails;

    /**
     * Mail buttons use slots 0 to 44, one mail per slot.
     */
    private static final int ITEMS_PER_PAGE = 45;

    public ImportantMailsGUI(MailBox plugin, Player player, int page) {
        this.plugin = plugin;
        this.player = player;
        this.page = page;
        this.mails = new ArrayList<>();
    }

    @Override
    protected Inventory createInventory() {
        // The {page} placeholder in the configured title becomes the one-based page number.
        String title = plugin.getGuiConfig().getTitle("important-gui")
            .replace("{page}", String.valueOf(page));
        return Bukkit.createInventory(null, plugin.getGuiConfig().getSize("important-gui"), ColorUtil.colorize(title));
    }

    @Override
    public void decorate(Player player) {
        // The future may complete off the main server thread, so only the list is stored here.
        plugin.getMailManager().getImportantMails(player.getUniqueId()).thenAccept(mails -> {
            this.mails = mails;

            // Inventory and item work is moved onto the main thread. Items are added before
            // super.decorate so that every button exists when the base class runs.
            Bukkit.getScheduler().runTask(plugin, () -> {
                addMailItems();
                addNavigationButtons();
                super.decorate(player);
            });
        });
    }

    private void addMailItems() {
        // With 50 mails, page 2 gives start 45 and end min(90, 50) = 50, so mails 45 to 49 go into
        // slots 0 to 4.
        int start = (page - 1) * ITEMS_PER_PAGE;
        int end = Math.min(start + ITEMS_PER_PAGE, mails.size());

        // The placeholder appears only for a fully empty list. For a page past the end of a
        // non-empty list, start is above end, so the loop adds nothing and the page stays blank.
        if (mails.isEmpty()) {
            addNoMailsItem();
            return;
        }

        for (int i = start; i < end; i++) {
            Mail mail = mails.get(i);
            addButton(i - start, new InventoryButton()
                .creator(player -> createMailItem(mail))
                .consumer(event -> {
                    // Only a plain left click opens the mail. The reader receives the whole list
                    // along with the "important" tag.
                    if (event.getClick() == ClickType.LEFT) {
                        ReadMailGUI readMailGUI = new ReadMailGUI(plugin, player, mail, mails, "important");
                        plugin.getGuiManager().openGUI(readMailGUI, player);
                    }
                })
            );
        }
    }

    /**
     * Builds one mail's icon: the sender's head, a starred name, and lore from the
     * gui.important-mail-lore list with {sender}, {id}, {date} and {preview} filled in.
     */
    private ItemStack createMailItem(Mail mail) {
        OfflinePlayer sender = Bukkit.getOfflinePlayer(mail.getSenderUUID());
        ItemStack item = XSkull.createItem().profile(Profileable.of(sender)).apply();
        ItemMeta meta = item.getItemMeta();

        String senderName = plugin.getMailManager().getSenderName(mail.getSenderUUID());
        String dateFormat = plugin.getConfigManager().getDateFormat();
        // A new formatter is built for each item from the configured pattern and turns the
        // millisecond timestamp into text.
        String formattedDate = new SimpleDateFormat(dateFormat).format(new Date(mail.getTimestamp()));
        String preview = mail.getPreview(30);

        meta.displayName(ColorUtil.colorize("<gold>⭐ <white>" + senderName));

        List<String> loreTemplate = plugin.getMessagesConfig().getRawMessageList("gui.important-mail-lore");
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

        // The glow is a level-1 Unbreaking enchantment. The true argument skips level limits, and
        // HIDE_ENCHANTS hides the enchant line so only the shine shows. If the name can't be
        // matched, the item stays plain.
        if (plugin.getConfigManager().isImportantMailGlow()) {
            XEnchantment.matchXEnchantment("UNBREAKING").ifPresent(enchantment -> {
                meta.addEnchant(enchantment.getEnchant(), 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            });
        }

        item.setItemMeta(meta);
        return item;
    }

    private void addNoMailsItem() {
        // A material name that matches nothing falls back to a nether star.
        ItemStack noMails = XMaterial.matchXMaterial(plugin.getGuiConfig().getMaterial("important-gui", "no-mails-item"))
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(XMaterial.NETHER_STAR.parseMaterial()));

        ItemMeta meta = noMails.getItemMeta();
        meta.displayName(ColorUtil.colorize(plugin.getGuiConfig().getName("important-gui", "no-mails-item")));

        List<String> loreStrings = plugin.getGuiConfig().getLore("important-gui", "no-mails-item");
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
        // This is the ceiling of size over 45: 45 mails give 1 page, 46 give 2, and 0 give 0, so
        // an empty list shows no next button.
        int totalPages = (int) Math.ceil((double) mails.size() / ITEMS_PER_PAGE);

        // Each page button builds a new menu for the neighbouring page, and that menu fetches the
        // list again.
        if (page > 1) {
            addButton(plugin.getGuiConfig().getSlot("important-gui", "previous-page"), new InventoryButton()
                .creator(player -> createNavigationItem("previous-page", page - 1))
                .consumer(event -> {
                    ImportantMailsGUI gui = new ImportantMailsGUI(plugin, player, page - 1);
                    plugin.getGuiManager().openGUI(gui, player);
                })
            );
        }

        if (page < totalPages) {
            addButton(plugin.getGuiConfig().getSlot("important-gui", "next-page"), new InventoryButton()
                .creator(player -> createNavigationItem("next-page", page + 1))
                .consumer(event -> {
                    ImportantMailsGUI gui = new ImportantMailsGUI(plugin, player, page + 1);
                    plugin.getGuiManager().openGUI(gui, player);
                })
            );
        }

        // The back button is always added. Its {page} value is 0 because it leads to no page.
        addButton(plugin.getGuiConfig().getSlot("important-gui", "back"), new InventoryButton()
            .creator(player -> createNavigationItem("back", 0))
            .consumer(event -> {
                MainMailGUI mainMailGUI = new MainMailGUI(plugin, player);
                plugin.getGuiManager().openGUI(mainMailGUI, player);
            })
        );
    }

    /**
     * Builds a button icon from the important-gui section under the given key, defaulting to an
     * arrow, and writes targetPage into each {page} placeholder in the lore.
     */
    private ItemStack createNavigationItem(String type, int targetPage) {
        ItemStack item = XMaterial.matchXMaterial(plugin.getGuiConfig().getMaterial("important-gui", type))
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(XMaterial.ARROW.parseMaterial()));

        ItemMeta meta = item.getItemMeta();
        meta.displayName(ColorUtil.colorize(plugin.getGuiConfig().getName("important-gui", type)));

        List<String> loreStrings = plugin.getGuiConfig().getLore("important-gui", type);
        List<Component> lore = new ArrayList<>();
        for (String line : loreStrings) {
            lore.add(ColorUtil.colorize(line.replace("{page}", String.valueOf(targetPage))));
        }
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
