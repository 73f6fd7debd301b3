/*
 * Keeps mail in a single SQLite file, mailbox.db in the plug-in's data folder, and fills the
 * inherited dataSource field that all inherited queries borrow connections from. connect must
 * therefore run before createTables and before every query. createTables and saveMailLimit report
 * SQL failures only to the log.
 */
package com.bravinix.mailbox.database;

import com.bravinix.mailbox.MailBox;
import com.bravinix.mailbox.models.MailLimit;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;

/**
 * SQLite database implementation: a file in the data folder. It runs MySQLDatabase's queries as they
 * are and overrides only what SQLite spells differently: the connection, the tables and the upsert.
 */
public class SQLiteDatabase extends MySQLDatabase {
    private final MailBox plugin;

    public SQLiteDatabase(MailBox plugin) {
        super(plugin);
        this.plugin = plugin;
    }

    @Override
    public void connect() {
        // mkdirs creates the data folder on a first start, when nothing has been written there
        // yet; SQLite then creates the file itself on the first connection.
        File file = new File(plugin.getDataFolder(), "mailbox.db");
        file.getParentFile().mkdirs();

        HikariConfig config = new HikariConfig();
        config.setJdbcUrl("jdbc:sqlite:" + file.getAbsolutePath());
        // SQLite takes one writer at a time, so the pool holds a single connection.
        config.setMaximumPoolSize(1);
        this.dataSource = new HikariDataSource(config);

        plugin.getLogger().info("✔ SQLite database connected with HikariCP");
    }

    @Override
    public void createTables() {
        // id is AUTOINCREMENT, so SQLite never reuses the id of a deleted row. The four flags are
        // TINYINT 0/1 and start at 0, so a new mail is unread, normal and visible to both sides
        // unless the insert sets them.
        String mailTableSQL = "CREATE TABLE IF NOT EXISTS mails ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "sender_uuid VARCHAR(36) NOT NULL, "
                + "receiver_uuid VARCHAR(36) NOT NULL, "
                + "message TEXT NOT NULL, "
                + "timestamp BIGINT NOT NULL, "
                + "is_read TINYINT(1) DEFAULT 0, "
                + "is_important TINYINT(1) DEFAULT 0, "
                + "is_deleted_sender TINYINT(1) DEFAULT 0, "
                + "is_deleted_receiver TINYINT(1) DEFAULT 0"
                + ")";

        String mailLimitTableSQL = "CREATE TABLE IF NOT EXISTS mail_limits ("
                + "player_uuid VARCHAR(36) PRIMARY KEY, "
                + "sent_count INT DEFAULT 0, "
                + "last_reset_time BIGINT NOT NULL"
                + ")";

        try (Connection conn = dataSource.getConnection();
                Statement stmt = conn.createStatement()) {
            stmt.execute(mailTableSQL);
            // Indexes on receiver_uuid and sender_uuid; IF NOT EXISTS lets this run on every start
            // without error.
            stmt.execute("CREATE INDEX IF NOT EXISTS idx_receiver ON mails (receiver_uuid)");
            stmt.execute("CREATE INDEX IF NOT EXISTS idx_sender ON mails (sender_uuid)");
            stmt.execute(mailLimitTableSQL);

            plugin.getLogger().info("✔ Database tables created/verified");
        } catch (SQLException e) {
            // A failure is only logged, so enabling goes on regardless.
            plugin.getLogger().severe("Failed to create tables: " + e.getMessage());
        }
    }

    @Override
    public CompletableFuture<Void> saveMailLimit(MailLimit mailLimit) {
        return CompletableFuture.runAsync(() -> {
            // One row per player: a first save inserts, and later saves overwrite sent_count and
            // last_reset_time with the values this INSERT tried to add (excluded.*). Example: a
            // stored row with count 3 and a save of 4 leaves 4.
            String sql = "INSERT INTO mail_limits (player_uuid, sent_count, last_reset_time) VALUES (?, ?, ?) "
                    + "ON CONFLICT(player_uuid) DO UPDATE SET sent_count = excluded.sent_count, "
                    + "last_reset_time = excluded.last_reset_time";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setString(1, mailLimit.getPlayerUUID().toString());
                stmt.setInt(2, mailLimit.getSentCount());
                stmt.setLong(3, mailLimit.getLastResetTime());
                stmt.executeUpdate();
            } catch (SQLException e) {
                // The error is logged and the future still completes normally, so callers cannot
                // tell a failed save from a stored one.
                plugin.getLogger().severe("Failed to save mail limit: " + e.getMessage());
            }
        });
    }
}
