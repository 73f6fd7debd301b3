/*
 * Sends /mail lines as players or the console and compares the output lines. Most cases use the
 * default config (cooldown 5 s, limit 5 per hour, 200 characters) and edit it before start where a
 * case needs other values.
 */
package com.bravinix.mailbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * /mail: sending, important mail, delete, clear and reload, and the rules each rests on.
 */
class MailCommandTest extends ServerHarness {

    @Test
    void sendConfirmsStartsTheCooldownAndCountsTowardTheLimit() throws Exception {
        start();

        assertEquals(List.of("[Steve] [MailBox] Mail sent to Alex."),
                run("join Steve", "join Alex", "Steve /mail Alex Hello there"));
        // The second send comes within the 5-second cooldown and is refused; the first one still
        // counted, leaving 4 of 5.
        assertEquals(List.of("[Steve] [MailBox] Please wait 5 seconds before sending another mail."),
                run("Steve /mail Alex Again"));
        assertEquals("CLOCK Mail Limits | Limit: 5 per hour | Remaining: 4", slot(run("Steve /mails"), "Steve", 16));
    }

    @Test
    void sendRefusesUnknownPlayerSelfTooLongAndConsole() throws Exception {
        start();
        run("join Steve", "join Alex");

        assertEquals(List.of("[Steve] [MailBox] Player Nobody was not found."), run("Steve /mail Nobody hi"));
        assertEquals(List.of("[Steve] [MailBox] You cannot send mail to yourself."), run("Steve /mail Steve hi"));
        // 201 characters is refused and 200 is accepted, so max-message-length is an inclusive
        // maximum.
        assertEquals(List.of("[Steve] [MailBox] Your message is too long (at most 200 characters)."),
                run("Steve /mail Alex " + "x".repeat(201)));
        assertEquals(List.of("[console] Only players can send mail."), run("console /mail Alex hi"));
        assertEquals(List.of("[Steve] [MailBox] Mail sent to Alex."), run("Steve /mail Alex " + "x".repeat(200)));
    }

    @Test
    void limitStopsSendsUntilItsWindowHasPassed() throws Exception {
        // A cooldown of 0 takes it out of the way, so only the daily limit of 1 can refuse a send.
        edit("config.yml", "cooldown-seconds: 5", "cooldown-seconds: 0");
        edit("config.yml", "mail-limit-mode: HOUR", "mail-limit-mode: DAY");
        edit("config.yml", "default-limit: 5", "default-limit: 1");
        start();

        run("join Steve", "join Alex", "Steve /mail Alex one");
        assertEquals(List.of("[Steve] [MailBox] You have reached your limit of 1 mails per day."), run("Steve /mail Alex two"));

        // Moving the window start back 24 hours makes now − reset at least 86,400,000 ms, so the
        // next check resets the count to 0; the new send uses it up again.
        sql("UPDATE mail_limits SET last_reset_time = ?", System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        assertEquals(List.of("[Steve] [MailBox] Mail sent to Alex."), run("Steve /mail Alex three"));
        assertEquals(List.of("[Steve] [MailBox] You have reached your limit of 1 mails per day."), run("Steve /mail Alex four"));
    }

    @Test
    void adminsPassTheCooldownAndTheLimit() throws Exception {
        edit("config.yml", "default-limit: 5", "default-limit: 1");
        start();

        // Steve is op: both sends go through although the limit is 1 and the second falls within
        // the cooldown.
        List<String> out = run("op Steve", "join Steve", "join Alex", "Steve /mail Alex one", "Steve /mail Alex two");
        assertEquals(List.of("[Steve] [MailBox] Mail sent to Alex.", "[Steve] [MailBox] Mail sent to Alex."), out);
    }

    @Test
    void importantMailNeedsItsPermissionAndSoundsForTheReceiver() throws Exception {
        start();
        run("join Steve", "join Alex");

        assertEquals(List.of("[Steve] [MailBox] You don't have permission to send important mail."),
                run("Steve /mail important Alex Urgent"));
        assertEquals(List.of("[Steve] [MailBox] Important mail sent to Alex.", "[Alex] sound: ENTITY_PLAYER_LEVELUP"),
                run("perm Steve mail.important", "Steve /mail imp Alex Urgent news"));
        assertEquals("NETHER_STAR (glow) Important Mails | Total: 1", slot(run("Alex /mails"), "Alex", 14));
    }

    @Test
    void deleteRefusesAMissingIdANonNumberAndSomeoneElsesMail() throws Exception {
        start();
        run("join Steve", "join Alex", "join Bob", "Steve /mail Alex Private");

        assertEquals(List.of("[Bob] [MailBox] That mail does not exist."), run("Bob /mail delete 99"));
        assertEquals(List.of("[Bob] [MailBox] abc is not a valid mail ID."), run("Bob /mail delete abc"));
        // Bob is neither sender nor receiver, so he may not delete mail 1; as op he may, and that
        // delete also removes it from Alex's incoming view.
        assertEquals(List.of("[Bob] [MailBox] You don't have permission to do that."), run("Bob /mail delete 1"));
        assertEquals(List.of("[Bob] [MailBox] Mail #1 deleted."), run("op Bob", "Bob /mail delete 1"));
        assertEquals("CHEST Incoming Mails | Unread: 0 | Total: 0", slot(run("Alex /mails"), "Alex", 10));
    }

    @Test
    void clearRemovesEveryMailThePlayerSentOrReceived() throws Exception {
        start();
        run("op Steve", "join Steve", "join Alex", "join Bob", "Steve /mail Alex one", "Alex /mail Steve two",
                "Bob /mail Steve three");

        // Clearing Alex removes Steve's mail to Alex and Alex's mail to Steve but leaves Bob's
        // mail to Steve: Steve keeps 1 incoming and 0 sent.
        assertEquals(List.of("[console] [MailBox] Cleared all mails of Alex."), run("console /mail clear Alex"));
        assertEquals("CHEST Incoming Mails | Unread: 1 | Total: 1", slot(run("Steve /mails"), "Steve", 10));
        assertEquals("PAPER Sent Mails | Total: 0", slot(run("Steve /mails"), "Steve", 12));
        assertEquals(List.of("[console] [MailBox] Player Nobody was not found."), run("console /mail clear Nobody"));
    }

    @Test
    void writesTheStoreRefusesAreNotConfirmed() throws Exception {
        start();
        run("join Steve", "join Alex", "Steve /mail Alex kept");
        // The triggers refuse every update on mails, and every insert and delete except on rows
        // whose message is TEMP.
        sql("CREATE TRIGGER refuse_insert BEFORE INSERT ON mails WHEN NEW.message <> 'TEMP' BEGIN SELECT RAISE(ABORT, 'refused'); END");
        sql("CREATE TRIGGER refuse_update BEFORE UPDATE ON mails BEGIN SELECT RAISE(ABORT, 'refused'); END");
        sql("CREATE TRIGGER refuse_delete BEFORE DELETE ON mails WHEN OLD.message <> 'TEMP' BEGIN SELECT RAISE(ABORT, 'refused'); END");

        // With these writes refused, the send, delete and clear print nothing, the send is not
        // counted toward the limit, and the original mail stays.
        assertEquals(List.of(), run("Alex /mail Steve lost", "Alex /mail delete 1", "console /mail clear Alex"));
        assertEquals("CLOCK Mail Limits | Limit: 5 per hour | Remaining: 5", slot(run("Alex /mails"), "Alex", 16));
        assertEquals("CHEST Incoming Mails | Unread: 1 | Total: 1", slot(run("Alex /mails"), "Alex", 10));
    }

    @Test
    void reloadRereadsTheConfigAndMessages() throws Exception {
        start();
        run("join Steve", "join Alex");

        edit("config.yml", "max-message-length: 200", "max-message-length: 3");
        edit("messages.yml", "<gold>MailBox</gold>", "<gold>Post</gold>");
        assertEquals(List.of("[console] [Post] Configuration reloaded."), run("console /mail reload"));
        // "long" is four characters, over the reloaded maximum of 3, and the new prefix text shows
        // that messages.yml was read again too.
        assertEquals(List.of("[Steve] [Post] Your message is too long (at most 3 characters)."), run("Steve /mail Alex long"));
    }

    @Test
    void clearAndReloadNeedMailAdmin() throws Exception {
        start();
        run("join Steve", "join Alex", "Steve /mail Alex kept");

        assertEquals(List.of("[Steve] [MailBox] You don't have permission to do that.",
                "[Steve] [MailBox] You don't have permission to do that."),
                run("Steve /mail clear Alex", "Steve /mail reload"));
        // Neither refused command changed the store: Alex still has his mail.
        assertTrue(slot(run("Alex /mails"), "Alex", 10).endsWith("Total: 1"));
    }
}
