/*
 * Checks the files written at start, persistence across a restart, the MySQL path, per-side
 * deletion and the start-time purge of old mail. Menu checks read one slot's item, rendered as a
 * text line, from the run output.
 */
package com.bravinix.mailbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The plug-in's start and its storage: SQLite by default, MySQL on this machine's MariaDB.
 */
class MailBoxTest extends ServerHarness {

    @Test
    void enablesWritesItsFilesAndAnswersMailWithTheUsage() throws Exception {
        start();

        assertTrue(data("config.yml").isFile());
        assertTrue(data("messages.yml").isFile());
        assertTrue(data("gui.yml").isFile());
        assertEquals(List.of("[Steve] [MailBox] Usage: /mail <player> <message>"), run("join Steve", "Steve /mail"));
    }

    @Test
    void mailAndSendLimitOutliveARestart() throws Exception {
        start();
        run("join Steve", "join Alex", "Steve /mail Alex Hello there", "quit Steve");

        restart();
        List<String> alex = run("join Alex", "Alex /mails");
        // Slot 10 is the incoming summary: one unread mail survived the restart, and opening the
        // list shows it still marked new.
        assertEquals("CHEST Incoming Mails | Unread: 1 | Total: 1", slot(alex, "Alex", 10));
        assertTrue(slot(run("Alex click 10"), "Alex", 0).contains("[New] Steve"));
        // Remaining 4 of 5 shows that Steve's one send was stored and read back after the restart.
        assertEquals("CLOCK Mail Limits | Limit: 5 per hour | Remaining: 4",
                slot(run("join Steve", "Steve /mails"), "Steve", 16));
    }

    @Test
    void mysqlStoresAndReadsMail() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
                Statement stmt = connection.createStatement()) {
            // mail_meta is dropped with the two tables so each run starts from an empty database;
            // the test needs a local server on port 3306 with a passwordless root and a test
            // database.
            stmt.execute("DROP TABLE IF EXISTS mails, mail_limits, mail_meta");
        }
        edit("config.yml", "type: SQLITE", "type: MYSQL");
        edit("config.yml", "database: mailbox", "database: test");
        edit("config.yml", "password: password", "password: ''");
        start();

        run("join Steve", "join Alex", "Steve /mail Alex Hello from MySQL", "Alex /mails", "Alex click 10");
        assertTrue(slot(run("Alex click 0"), "Alex", 13).endsWith("| Hello from MySQL"));
        // The clicks in between leave the mail counted as read, and the store still holds it.
        assertEquals("CHEST Incoming Mails | Unread: 0 | Total: 1", slot(run("Alex click 21", "Alex click 48"), "Alex", 10));
        // No SQLite file is made when MySQL is selected.
        assertFalse(data("mailbox.db").exists());
    }

    @Test
    void eachSideDeletesOnlyItsOwnViewAndBothRemoveTheRow() throws Exception {
        start();
        run("join Steve", "join Alex", "Steve /mail Alex Hello");

        assertEquals(List.of("[Steve] [MailBox] Mail #1 deleted."), run("Steve /mail delete 1"));
        // Slot 22 of Steve's sent list shows the empty-list item once he has deleted his side.
        assertEquals("BARRIER No sent mails | You have not sent any mail.", slot(run("Steve /mails", "Steve click 12"), "Steve", 22));
        assertTrue(slot(run("Alex /mails", "Alex click 10"), "Alex", 0).contains("Hello"));

        run("Alex /mail delete 1");
        // After both sides have deleted, the id is gone: a repeat delete reports it missing.
        assertEquals(List.of("[Alex] [MailBox] That mail does not exist."), run("Alex /mail delete 1"));
    }

    @Test
    void mailOlderThanAutoDeleteDaysGoesAtStart() throws Exception {
        start();
        run("join Steve", "join Alex", "Steve /mail Alex Old news");
        server.stop();
        // Backdated 31 days while the server is stopped, past the configured auto-delete age, so
        // the next start purges it.
        sql("UPDATE mails SET timestamp = ?", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);

        start();
        assertEquals("CHEST Incoming Mails | Unread: 0 | Total: 0", slot(run("join Alex", "Alex /mails"), "Alex", 10));
    }
}
