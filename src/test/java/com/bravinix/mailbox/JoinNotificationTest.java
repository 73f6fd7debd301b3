/*
 * Checks the join notice in chat and title mode, and its silence when there is no unread mail or
 * the feature is off; each case sends Alex one plain and one important mail while he is away.
 */
package com.bravinix.mailbox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The notice a joining player with unread mail gets.
 */
class JoinNotificationTest extends ServerHarness {

    private void twoUnreadMailsOneImportantWaitForAlex() {
        // Steve is op, so he passes the cooldown between the two sends and may send important
        // mail; Alex joins and quits first, so both mails arrive while he is offline.
        run("op Steve", "join Steve", "join Alex", "quit Alex", "Steve /mail Alex hello", "Steve /mail imp Alex urgent");
    }

    @Test
    void joiningPlayerIsToldInChatWithTheSound() throws Exception {
        start();
        twoUnreadMailsOneImportantWaitForAlex();

        assertEquals(List.of("[Alex] [MailBox] You have 2 unread mails, 1 important. Open them with /mails.",
                "[Alex] sound: ENTITY_EXPERIENCE_ORB_PICKUP"), run("join Alex"));
    }

    @Test
    void titleModeShowsATitle() throws Exception {
        edit("config.yml", "mode: CHAT", "mode: TITLE");
        // Sound is turned off here, which is why the title is the only line expected.
        edit("config.yml", "  sound: true\n  # The sound played with it.", "  sound: false\n  # The sound played with it.");
        start();
        twoUnreadMailsOneImportantWaitForAlex();

        assertEquals(List.of("[Alex] title: You've got mail! / 2 unread, 1 important"), run("join Alex"));
    }

    @Test
    void nothingIsSaidWithoutUnreadMailOrWhenTurnedOff() throws Exception {
        start();
        assertEquals(List.of(), run("join Alex"));

        edit("config.yml", "  enabled: true", "  enabled: false");
        run("console /mail reload", "quit Alex");
        twoUnreadMailsOneImportantWaitForAlex();
        assertEquals(List.of(), run("join Alex"));
    }
}
