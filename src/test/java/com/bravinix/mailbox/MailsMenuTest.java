/*
 * Drives the /mails menus from start to finish as a player would. Each string passed to run is
 * either a command or an inventory click by a named player, and the assertions read back what the
 * last menu drawn for that player shows in a slot. Every test starts its own server in a fresh
 * folder. Where a test needs other settings, it edits config.yml before start so the plug-in loads
 * the changed value. The menu positions used here are: in the main menu, 10 is incoming, 12 sent,
 * 14 important and 16 limits; in a list page, mails fill slots 0 to 44.
 */
package com.bravinix.mailbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * /mails and its menus, driven by clicks as a player would.
 */
class MailsMenuTest extends ServerHarness {

    @Test
    void mainMenuCountsMailAsItArrivesAndIsRead() throws Exception {
        start();
        // The "imp" word marks the second mail as important, so Alex ends up with two unread
        // mails, one of them important.
        run("op Steve", "join Steve", "join Alex", "Steve /mail Alex one", "Steve /mail imp Alex two");

        List<String> menu = run("Alex /mails");
        assertTrue(menu.contains("[Alex] inventory: Mailbox (27 slots)"));
        assertEquals("CHEST Incoming Mails | Unread: 2 | Total: 2", slot(menu, "Alex", 10));
        assertEquals("NETHER_STAR (glow) Important Mails | Total: 1", slot(menu, "Alex", 14));
        // Slot 0 of the main menu is filler glass whose name reads as blank.
        assertEquals("GRAY_STAINED_GLASS_PANE  ", slot(menu, "Alex", 0));
        assertEquals("PAPER Sent Mails | Total: 2", slot(run("Steve /mails"), "Steve", 12));

        // Alex opens the incoming list, reads slot 0 (the newest mail, "two") and goes back with
        // 21. One mail is now read, so unread drops from 2 to 1 while the total stays 2.
        run("Alex click 10", "Alex click 0", "Alex click 21");
        // Slot 48 of the incoming list draws the main menu again, and its slot 10 is read from
        // that output.
        assertEquals("CHEST Incoming Mails | Unread: 1 | Total: 2", slot(run("Alex click 48"), "Alex", 10));
    }

    @Test
    void mainMenuShowsTheUnlimitedLines() throws Exception {
        // The edit runs before start so the plug-in loads -1, which the limits item at slot 16
        // shows as unlimited.
        edit("config.yml", "default-limit: 5", "default-limit: -1");
        start();

        assertEquals("CLOCK Mail Limits | You can send | unlimited mails", slot(run("join Alex", "Alex /mails"), "Alex", 16));
    }

    @Test
    void incomingPagesFortyFiveMailsNewestFirst() throws Exception {
        start();
        run("op Steve", "join Steve", "join Alex");
        // 46 mails are one more than a page holds. Page 1 shows mails 46 down to 2 in slots 0 to
        // 44, and page 2 holds only mail 1.
        for (int i = 1; i <= 46; i++) {
            run("Steve /mail Alex mail " + i);
        }

        List<String> first = run("Alex /mails", "Alex click 10");
        assertTrue(slot(first, "Alex", 0).contains("| mail 46 |"));
        assertTrue(slot(first, "Alex", 44).contains("| mail 2 |"));
        assertEquals("ARROW Next Page | Go to page 2", slot(first, "Alex", 53));
        // The first page has no Previous Page button.
        assertNull(slot(first, "Alex", 45));

        List<String> second = run("Alex click 53");
        assertTrue(second.contains("[Alex] inventory: Incoming Mails - Page 2 (54 slots)"));
        assertTrue(slot(second, "Alex", 0).contains("| mail 1 |"));
        assertNull(slot(second, "Alex", 1));
        // The last page has no Next Page button.
        assertNull(slot(second, "Alex", 53));
        assertEquals("ARROW Previous Page | Go to page 1", slot(second, "Alex", 45));
    }

    @Test
    void rightClickDeletesFromIncomingAndFromSentAndDeleteAllEmptiesTheList() throws Exception {
        // Steve is not op here and sends three mails in a row, so the cooldown is set to 0 first.
        edit("config.yml", "cooldown-seconds: 5", "cooldown-seconds: 0");
        start();
        run("join Steve", "join Alex", "Steve /mail Alex one", "Steve /mail Alex two", "Steve /mail Alex three");

        // Right-clicking slot 0 deletes the newest incoming mail, #3 "three", and "two" moves up
        // to slot 0.
        List<String> incoming = run("Alex /mails", "Alex click 10", "Alex click 0 right");
        assertTrue(incoming.contains("[Alex] [MailBox] Mail #3 deleted."));
        assertTrue(slot(incoming, "Alex", 0).contains("| two |"));

        // Steve's sent list still holds three, two and one, newest first. So right-clicking slot 1
        // removes #2, and Alex's deletion of #3 has not taken it out of this list.
        List<String> sent = run("Steve /mails", "Steve click 12", "Steve click 1 right");
        assertTrue(sent.contains("[Steve] [MailBox] Mail #2 deleted."));
        assertTrue(slot(sent, "Steve", 0).contains("| three |"));
        assertTrue(slot(sent, "Steve", 1).contains("| one |"));

        // Slot 50 deletes the whole list, and the main menu is drawn again with both counts at
        // zero.
        List<String> emptied = run("Alex click 50");
        assertTrue(emptied.contains("[Alex] All incoming mails deleted!"));
        assertEquals("CHEST Incoming Mails | Unread: 0 | Total: 0", slot(emptied, "Alex", 10));
        assertTrue(run("Steve click 50").contains("[Steve] All sent mails deleted!"));
        assertEquals("PAPER Sent Mails | Total: 0", slot(run("Steve /mails"), "Steve", 12));
    }

    @Test
    void sentListShowsWhetherTheReceiverReadIt() throws Exception {
        start();
        run("join Steve", "join Alex", "Steve /mail Alex Hello");

        // Steve opening his own sent mail (click 0, then back with 21) leaves its status Unread.
        // Only Alex reading it at the next step turns it to Read.
        assertTrue(slot(run("Steve /mails", "Steve click 12"), "Steve", 0).contains("Status: Unread"));
        assertTrue(slot(run("Steve click 0", "Steve click 21"), "Steve", 0).contains("Status: Unread"));
        run("Alex /mails", "Alex click 10", "Alex click 0");
        String sent = slot(run("Steve /mails", "Steve click 12"), "Steve", 0);
        // The drawn text is passed as the failure message, so a mismatch shows what was actually
        // there.
        assertTrue(sent.startsWith("PLAYER_HEAD To: Alex | ID: #1 | To: Alex | Date: "), sent);
        assertTrue(sent.contains("| Status: Read | Hello |"), sent);
    }

    @Test
    void importantListGlowsAndLeftClickReads() throws Exception {
        start();
        run("op Steve", "join Steve", "join Alex", "Steve /mail Alex plain", "Steve /mail imp Alex urgent");

        List<String> list = run("Alex /mails", "Alex click 14");
        // Important mails glow and begin with a star. Slot 1 is empty because the plain mail does
        // not appear in this list.
        assertTrue(slot(list, "Alex", 0).startsWith("PLAYER_HEAD (glow) ⭐ Steve |"));
        assertNull(slot(list, "Alex", 1));
        // Left-clicking opens the read view, whose slot 13 item carries the important flag and the
        // message.
        assertTrue(slot(run("Alex click 0"), "Alex", 13).contains("Important: ⭐ Yes | urgent"));
    }

    @Test
    void readViewWrapsMarksReadStepsToTheNextMailAndGoesBack() throws Exception {
        edit("config.yml", "cooldown-seconds: 5", "cooldown-seconds: 0");
        start();
        // The second message is too long for one lore line, so the read view splits it between
        // "lazy" and "dog".
        run("join Steve", "join Alex", "Steve /mail Alex first",
                "Steve /mail Alex The quick brown fox jumps over the lazy dog and keeps running far away");

        // Slot 0 is the newest mail, #2, the long one.
        List<String> read = run("Alex /mails", "Alex click 10", "Alex click 0");
        assertTrue(slot(read, "Alex", 13).endsWith(
                "| The quick brown fox jumps over the lazy | dog and keeps running far away"));
        assertEquals("ARROW Next Mail", slot(read, "Alex", 15));

        // Next Mail leads from #2 to the older #1, whose view has a Previous Mail button at 11.
        List<String> next = run("Alex click 15");
        assertTrue(next.contains("[Alex] inventory: Mail #1 (27 slots)"));
        assertEquals("ARROW Previous Mail", slot(next, "Alex", 11));

        List<String> back = run("Alex click 21");
        assertTrue(back.contains("[Alex] inventory: Incoming Mails - Page 1 (54 slots)"));
        // Both mails have been opened, so the list shows both as read.
        assertTrue(slot(back, "Alex", 0).contains("[Read] Steve"));
        assertTrue(slot(back, "Alex", 1).contains("[Read] Steve"));
    }

    @Test
    void readViewDeletesAndReturnsButNotImportantMailWhenUndeletable() throws Exception {
        edit("config.yml", "undeletable: false", "undeletable: true");
        start();
        run("op Steve", "join Steve", "join Alex", "Steve /mail Alex plain", "Steve /mail imp Alex urgent");

        // With undeletable set to true, the important mail's read view has no delete button at 23.
        assertNull(slot(run("Alex /mails", "Alex click 14", "Alex click 0"), "Alex", 23));
        // Going back from a read view returns to the list it was opened from, here Important.
        assertTrue(run("Alex click 21").contains("[Alex] inventory: Important Mails - Page 1 (54 slots)"));

        // 49 leads back to the main menu, 10 opens incoming, and 1 is the older plain mail #1.
        // Clicking 23 deletes it and returns to the incoming list.
        List<String> deleted = run("Alex click 49", "Alex click 10", "Alex click 1", "Alex click 23");
        assertTrue(deleted.contains("[Alex] [MailBox] Mail #1 deleted."));
        assertTrue(deleted.contains("[Alex] inventory: Incoming Mails - Page 1 (54 slots)"));
        assertTrue(slot(deleted, "Alex", 0).contains("| urgent |"));
        assertNull(slot(deleted, "Alex", 1));
    }

    @Test
    void mailsRefusesTheConsole() throws Exception {
        start();

        // The console gets only a refusal line and no menu.
        assertEquals(List.of("[console] Only players can use this command."), run("console /mails"));
    }
}
