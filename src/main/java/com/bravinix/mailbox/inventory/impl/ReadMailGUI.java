/*
 * Shows one mail in the "read-gui" layout. The layout has a display item with sender, date,
 * importance and the word-wrapped message, plus delete, back and previous/next buttons. The
 * viewer, the mail, the ordered list it came from and a return type are fixed at construction.
 * Navigation builds a new instance for the neighbouring mail in that same list. Back and delete
 * reopen the list GUI chosen by the return type.
 */
package com.bravinix.mailbox.inventory.impl;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.inventory.InventoryButton;
import com.bravinix.mailbox.inventory.InventoryGUI;
import com.bravinix.mailbox.libs.com.cryptomorin.xseries.XMaterial;
import com.bravinix.mailbox.models.Mail;
import com.bravinix.mailbox.util.ColorUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ReadMailGUI extends InventoryGUI {
    private final MailBox plugin;
    private final Player player;
    private final Mail mail;
    private final List<Mail> allMails;
    /**
     * Read case-insensitively by openReturnGUI: "incoming", "sent" or "important" selects a list
     * GUI, and any other value selects the main menu.
     */
    private final String returnType;

    public ReadMailGUI(MailBox plugin, Player player, Mail mail, List<Mail> allMails, String returnType) {
        this.plugin = plugin;
        this.player = player;
        this.mail = mail;
        this.allMails = allMails;
        this.returnType = returnType;

        // The receiver opening a mail marks it read in storage; the sender viewing it does not. The
        // in-memory flag is set only after that call completes, so the flag does not change while
        // the store has not yet confirmed.
        if (!mail.isRead() && mail.getReceiverUUID().equals(player.getUniqueId())) {
            plugin.getMailManager().markAsRead(mail.getId()).thenRun(() -> mail.setRead(true));
        }
    }

    @Override
    protected Inventory createInventory() {
        // The mail's id is substituted into the configured title before colouring.
        String title = plugin.getGuiConfig().getTitle("read-gui")
                .replace("{id}", String.valueOf(mail.getId()));
        return Bukkit.createInventory(null,
                plugin.getGuiConfig().getSize("read-gui"),
                ColorUtil.colorize(title));
    }

    @Override
    public void decorate(Player player) {
        addMailDisplayItem();
        addDeleteButton();
        addBackButton();
        addNavigationButtons();
        super.decorate(player);
    }

    private void addMailDisplayItem() {
        int slot = plugin.getGuiConfig().getSlot("read-gui", "mail-display");

        ItemStack item = XMaterial.matchXMaterial(
                plugin.getGuiConfig().getMaterial("read-gui", "mail-display"))
                .map(XMaterial::parseItem)
                .orElse(new ItemStack(XMaterial.PAPER.parseMaterial()));

        ItemMeta meta = item.getItemMeta();

        String senderName = plugin.getMailManager().getSenderName(mail.getSenderUUID());
        // The timestamp is treated as epoch milliseconds and formatted with the pattern from the
        // main config.
        String formattedDate = new SimpleDateFormat(plugin.getConfigManager().getDateFormat())
                .format(new Date(mail.getTimestamp()));
        // The importance text is fixed here rather than taken from config, and is colour-tagged
        // before the lore is colourised.
        String importantTag = mail.isImportant() ? "<gold>\u2b50 Yes" : "<gray>No";

        meta.displayName(ColorUtil.colorize(
                plugin.getGuiConfig().getName("read-gui", "mail-display")
                        .replace("{sender}", senderName)));

        List<String> loreTemplate = plugin.getGuiConfig().getLore("read-gui", "mail-display");
        List<Component> coloredLore = new ArrayList<>();

        // The message is wrapped once, at 40 characters, before the template loop, so every
        // {message} line reuses the same wrapped lines.
        String[] messageLines = wrapMessage(mail.getMessage(), 40);

        for (String line : loreTemplate) {
            // A template line containing {message} is replaced as a whole by the wrapped lines,
            // each in white. Any other text on that template line is dropped.
            if (line.contains("{message}")) {
                for (String messageLine : messageLines) {
                    coloredLore.add(ColorUtil.colorize("<white>" + messageLine));
                }
            } else {
                String formatted = line
                        .replace("{id}", String.valueOf(mail.getId()))
                        .replace("{date}", formattedDate)
                        .replace("{important}", importantTag);
                coloredLore.add(ColorUtil.colorize(formatted));
            }
        }

        meta.lore(coloredLore);
        item.setItemMeta(meta);

        getInventory().setItem(slot, item);
    }

    private void addDeleteButton() {
        // Important mail gets no delete button at all when config makes important mail
        // undeletable.
        if (mail.isImportant() && plugin.getConfigManager().isImportantMailUndeletable()) {
            return;
        }

        addButton(plugin.getGuiConfig().getSlot("read-gui", "delete"), new InventoryButton()
                .creator(player -> createButtonItem("delete"))
                .consumer(event -> {
                    // This compares the GUI's viewer with the sender, so the manager is told
                    // whether the sender or the receiver is deleting.
                    boolean isSender = mail.getSenderUUID().equals(player.getUniqueId());
                    plugin.getMailManager().deleteMail(mail.getId(), player.getUniqueId(), isSender)
                            .thenRun(() -> Bukkit.getScheduler().runTask(plugin, () -> {
                                player.sendMessage(plugin.getMessagesConfig()
                                        .getMessageWithPrefix("commands.mail-deleted")
                                        .replaceText(b -> b.matchLiteral("{id}")
                                                .replacement(String.valueOf(mail.getId()))));
                                openReturnGUI();
                            }));
                }));
    }

    private void addBackButton() {
        addButton(plugin.getGuiConfig().getSlot("read-gui", "back"), new InventoryButton()
                .creator(player -> createButtonItem("back"))
                .consumer(event -> openReturnGUI()));
    }

    private void addNavigationButtons() {
        // indexOf uses Mail.equals. In a list of 3 mails, index 0 shows only next, index 2 shows
        // only previous, and index 1 shows both. If the mail is not in the list, the index is -1:
        // no previous button appears, and next opens the first mail if the list is non-empty.
        int currentIndex = allMails.indexOf(mail);

        if (currentIndex > 0) {
            addButton(plugin.getGuiConfig().getSlot("read-gui", "previous-mail"), new InventoryButton()
                    .creator(player -> createButtonItem("previous-mail"))
                    .consumer(event -> {
                        // currentIndex is captured when decorate runs, so the neighbour is chosen
                        // by the list order at that moment.
                        Mail previousMail = allMails.get(currentIndex - 1);
                        ReadMailGUI gui = new ReadMailGUI(plugin, player, previousMail, allMails, returnType);
                        plugin.getGuiManager().openGUI(gui, player);
                    }));
        }

        if (currentIndex < allMails.size() - 1) {
            addButton(plugin.getGuiConfig().getSlot("read-gui", "next-mail"), new InventoryButton()
                    .creator(player -> createButtonItem("next-mail"))
                    .consumer(event -> {
                        Mail nextMail = allMails.get(currentIndex + 1);
                        ReadMailGUI gui = new ReadMailGUI(plugin, player, nextMail, allMails, returnType);
                        plugin.getGuiManager().openGUI(gui, player);
                    }));
        }
    }

    /**
     * Shared look for delete, back and navigation buttons. The item falls back to an arrow for an
     * unknown material, and its lore lines are coloured with no placeholder replacement.
     */
    private ItemStack createButtonItem(String buttonKey) {
        ItemStack item = XMaterial.matchXMaterial(
                plugin.getGuiConfig().getMaterial("read-gui", buttonKey))
                .map(XMaterial::parseItem)
                .orElse(new ItemStack(XMaterial.ARROW.parseMaterial()));

        ItemMeta meta = item.getItemMeta();
        meta.displayName(ColorUtil.colorize(
                plugin.getGuiConfig().getName("read-gui", buttonKey)));

        List<String> lore = plugin.getGuiConfig().getLore("read-gui", buttonKey);
        List<Component> coloredLore = new ArrayList<>();

        for (String line : lore) {
            coloredLore.add(ColorUtil.colorize(line));
        }

        meta.lore(coloredLore);
        item.setItemMeta(meta);
        return item;
    }

    private void openReturnGUI() {
        // Every branch opens the target GUI on page 1, whatever page the list was on before.
        switch (returnType.toLowerCase()) {
            case "incoming":
                IncomingMailsGUI incomingGUI = new IncomingMailsGUI(plugin, player, 1);
                plugin.getGuiManager().openGUI(incomingGUI, player);
                break;
            case "sent":
                SentMailsGUI sentGUI = new SentMailsGUI(plugin, player, 1);
                plugin.getGuiManager().openGUI(sentGUI, player);
                break;
            case "important":
                ImportantMailsGUI importantGUI = new ImportantMailsGUI(plugin, player, 1);
                plugin.getGuiManager().openGUI(importantGUI, player);
                break;
            default:
                MainMailGUI mainGUI = new MainMailGUI(plugin, player);
                plugin.getGuiManager().openGUI(mainGUI, player);
        }
    }

    /**
     * Greedy word wrap: words are split on single spaces and appended to the current line until
     * the next word would not fit. A word longer than lineLength is never split and sits alone on
     * its own line.
     */
    private String[] wrapMessage(String message, int lineLength) {
        List<String> lines = new ArrayList<>();
        String[] words = message.split(" ");
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            // The +1 counts the joining space. With a 35-character line and a 5-letter word,
            // 35+5+1 = 41 > 40, so the line is emitted and the word starts a new one. The length
            // check stops an empty first line from being emitted.
            if (currentLine.length() + word.length() + 1 > lineLength && currentLine.length() > 0) {
                lines.add(currentLine.toString());
                currentLine = new StringBuilder();
            }
            if (currentLine.length() > 0) {
                currentLine.append(" ");
            }
            currentLine.append(word);
        }

        // An empty message splits into a single empty word, which leaves the builder empty, so no
        // lines are returned and the {message} lines add nothing.
        if (currentLine.length() > 0) {
            lines.add(currentLine.toString());
        }

        return lines.toArray(new String[0]);
    }
}
