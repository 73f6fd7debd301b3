/*
 * Gives each test a server of its own. start builds a StandInServer rooted in the JUnit temporary
 * folder and enables the plug-in through the test class loader. run feeds that server text lines
 * and collects everything it prints, and slot picks one menu slot out of that output. edit and sql
 * work on the plug-in's data folder directly, and the tests call edit before start. The server is
 * stopped after every test, while restart keeps the same folder, so files written there stay.
 */
package com.bravinix.mailbox;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the plug-in from the test classpath on the stand-in server, as the server would load it.
 */
abstract class ServerHarness {
    /**
     * JUnit supplies a new empty folder for each test, so no mail or config carries over from one
     * test to the next.
     */
    @TempDir
    Path dir;
    StandInServer server;

    void start() throws Exception {
        server = new StandInServer(dir.toFile(), System.out);
        server.enable(getClass().getClassLoader());
    }

    void restart() throws Exception {
        server.stop();
        start();
    }

    @AfterEach
    void stop() {
        // The server is null if the test never reached start.
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the lines in order and gives back all they printed. */
    List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(server.handle(line));
        }
        return out;
    }

    /** What the last menu drawn for the player shows in a slot, or null. */
    static String slot(List<String> out, String player, int slot) {
        // For example, for Alex and slot 10 the prefix is "[Alex] slot 10: ", and the text after
        // it is what gets returned.
        String prefix = "[" + player + "] slot " + slot + ": ";
        String found = null;
        for (String line : out) {
            if (line.startsWith("[" + player + "] inventory: ")) {
                // A new inventory header for this player throws away the slots of any earlier
                // menu. So a slot the latest menu leaves empty gives null, even if an older menu
                // filled it.
                found = null;
            } else if (line.startsWith(prefix)) {
                found = line.substring(prefix.length());
            }
        }
        return found;
    }

    File data(String name) {
        return dir.resolve("plugins/MailBox/" + name).toFile();
    }

    /** Changes a line of the bundled file in the data folder, writing the file first if absent. */
    void edit(String file, String from, String to) throws Exception {
        Path path = data(file).toPath();
        // When the file is absent, as before the first start, the copy from the classpath is
        // written first so there is text to change.
        if (!Files.exists(path)) {
            Files.createDirectories(path.getParent());
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(file)) {
                Files.copy(in, path);
            }
        }
        String text = Files.readString(path, StandardCharsets.UTF_8);
        // A from text that is not present fails the test here instead of silently leaving the file
        // unchanged. Note that replace changes every occurrence.
        if (!text.contains(from)) {
            throw new IllegalArgumentException(from + " is not in " + file);
        }
        Files.writeString(path, text.replace(from, to), StandardCharsets.UTF_8);
    }

    /** Runs one statement on the SQLite store, where time must be moved back behind the plug-in. */
    void sql(String statement, Object... values) throws SQLException {
        // Each call opens a fresh connection to mailbox.db in the data folder, and the values bind
        // in order to the placeholders, starting at index 1.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + data("mailbox.db"));
                PreparedStatement stmt = connection.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                stmt.setObject(i + 1, values[i]);
            }
            stmt.executeUpdate();
        }
    }
}
