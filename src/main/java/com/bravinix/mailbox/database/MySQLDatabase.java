/*
 * Stores mails and per-player send limits in MySQL through a HikariCP connection pool, exposing
 * each operation as a CompletableFuture that runs asynchronously on the default executor and
 * borrows its own pooled connection. connect must run first to build the pool that every other
 * method uses, and createTables then ensures the schema. Mails are hidden per side by deletion
 * flags, and a mail row is physically removed once both sides have deleted it, by a bulk clear, or
 * by age. Reads log SQL errors and return an empty, zero or null result, while most writes log and
 * fail their future.
 */
package com.bravinix.mailbox.database;

import com.bravinix.mailbox.MailBox;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.bravinix.mailbox.models.Mail;
import com.bravinix.mailbox.models.MailLimit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * MySQL database implementation.
 */
public class MySQLDatabase implements Database {
    private final MailBox plugin;
    /**
     * Created by connect and closed by disconnect; every other method calls getConnection on it,
     * so it must not be null when they run.
     */
    protected HikariDataSource dataSource;

    public MySQLDatabase(MailBox plugin) {
        this.plugin = plugin;
    }

    @Override
    public void connect() {
        try {
            HikariConfig config = new HikariConfig();

            String host = plugin.getConfigManager().getMySQLHost();
            int port = plugin.getConfigManager().getMySQLPort();
            String database = plugin.getConfigManager().getMySQLDatabase();
            String username = plugin.getConfigManager().getMySQLUsername();
            String password = plugin.getConfigManager().getMySQLPassword();

            config.setJdbcUrl("jdbc:mysql://" + host + ":" + port + "/" + database);
            config.setUsername(username);
            config.setPassword(password);

            // Performance optimizations
            config.addDataSourceProperty("cachePrepStmts", "true");
            // These properties are passed through to the MySQL driver, enabling client-side
            // caching of prepared statements (up to 250 statements of up to 2048 characters of
            // SQL) and server-side preparation, among others.
            config.addDataSourceProperty("prepStmtCacheSize", "250");
            config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
            config.addDataSourceProperty("useServerPrepStmts", "true");
            config.addDataSourceProperty("useLocalSessionState", "true");
            config.addDataSourceProperty("rewriteBatchedStatements", "true");
            config.addDataSourceProperty("cacheResultSetMetadata", "true");
            config.addDataSourceProperty("cacheServerConfiguration", "true");
            config.addDataSourceProperty("elideSetAutoCommits", "true");
            config.addDataSourceProperty("maintainTimeStats", "false");

            // The pool holds at most 10 connections and keeps 2 idle; a caller waits up to 30
            // seconds for a connection, idle ones are retired after 10 minutes and every
            // connection after 30 minutes.
            config.setMaximumPoolSize(10);
            config.setMinimumIdle(2);
            config.setConnectionTimeout(30000);
            config.setIdleTimeout(600000);
            config.setMaxLifetime(1800000);

            this.dataSource = new HikariDataSource(config);

            plugin.getLogger().info("✔ MySQL database connected with HikariCP");
        } catch (Exception e) {
            // The failure is logged and rethrown, so startup stops here with its cause.
            plugin.getLogger().severe("Failed to connect to MySQL database: " + e.getMessage());
            e.printStackTrace();
            throw new IllegalStateException("Failed to connect to MySQL database", e);
        }
    }

    @Override
    public void disconnect() {
        // Checking isClosed makes a second disconnect a no-op, and the null check covers a connect
        // that never built the pool.
        if (dataSource != null && !dataSource.isClosed()) {
            dataSource.close();
            plugin.getLogger().info("✔ MySQL database disconnected");
        }
    }

    @Override
    public void createTables() {
        // The is_* flags are TINYINT columns holding 0 or 1; mailFromResultSet and every query
        // below compare them with 0 and 1. The two indexes back the receiver_uuid and sender_uuid
        // lookups used by the list and count queries.
        String mailTableSQL = "CREATE TABLE IF NOT EXISTS mails ("
                + "id INT AUTO_INCREMENT PRIMARY KEY, "
                + "sender_uuid VARCHAR(36) NOT NULL, "
                + "receiver_uuid VARCHAR(36) NOT NULL, "
                + "message TEXT NOT NULL, "
                + "timestamp BIGINT NOT NULL, "
                + "is_read TINYINT(1) DEFAULT 0, "
                + "is_important TINYINT(1) DEFAULT 0, "
                + "is_deleted_sender TINYINT(1) DEFAULT 0, "
                + "is_deleted_receiver TINYINT(1) DEFAULT 0, "
                + "INDEX idx_receiver (receiver_uuid), "
                + "INDEX idx_sender (sender_uuid)"
                + ")";

        // One row per player, keyed by the UUID string, which lets saveMailLimit upsert with ON
        // DUPLICATE KEY.
        String mailLimitTableSQL = "CREATE TABLE IF NOT EXISTS mail_limits ("
                + "player_uuid VARCHAR(36) PRIMARY KEY, "
                + "sent_count INT DEFAULT 0, "
                + "last_reset_time BIGINT NOT NULL"
                + ")";

        // KEY is reserved in MySQL, so the column name is quoted
        String mailMetaTableSQL = "CREATE TABLE IF NOT EXISTS mail_meta ("
                + "`key` VARCHAR(255) PRIMARY KEY, "
                + "value TEXT NOT NULL"
                + ")";

        try (Connection conn = dataSource.getConnection();
                Statement stmt = conn.createStatement()) {
            // The statements run in order on one connection, and IF NOT EXISTS makes each one
            // harmless when its table already exists, so createTables can run on every start.
            stmt.execute(mailTableSQL);
            stmt.execute(mailLimitTableSQL);
            stmt.execute(mailMetaTableSQL);

            plugin.getLogger().info("✔ Database tables created/verified");
        } catch (SQLException e) {
            // Failures are only logged and not rethrown, so startup continues without the schema
            // having been verified.
            plugin.getLogger().severe("Failed to create tables: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public CompletableFuture<Integer> generateMailId() {
        // Obtains an id from the table's AUTO_INCREMENT counter by inserting a throwaway row that
        // fills the NOT NULL columns, reading its generated key and deleting the row again on the
        // same connection. The caller then passes that id to saveMail, which inserts it
        // explicitly. For example, if the counter stands at 42, the row is inserted as 42,
        // deleted, and 42 is returned.
        return CompletableFuture.supplyAsync(() -> {
            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(
                            "INSERT INTO mails (sender_uuid, receiver_uuid, message, timestamp) VALUES (?, ?, ?, ?)",
                            Statement.RETURN_GENERATED_KEYS)) {

                stmt.setString(1, "00000000-0000-0000-0000-000000000000");
                stmt.setString(2, "00000000-0000-0000-0000-000000000000");
                stmt.setString(3, "TEMP");
                stmt.setLong(4, 0);
                stmt.executeUpdate();

                ResultSet keys = stmt.getGeneratedKeys();
                // A missing key and a logged SQLException both fall through to the throw after the
                // try block.
                if (keys.next()) {
                    int newId = keys.getInt(1);
                    PreparedStatement deleteStmt = conn.prepareStatement("DELETE FROM mails WHERE id = ?");
                    deleteStmt.setInt(1, newId);
                    deleteStmt.executeUpdate();
                    return newId;
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to generate mail ID: " + e.getMessage());
            }
            // Without a generated id there is no mail to save, so the future fails.
            throw new IllegalStateException("No mail ID was generated");
        });
    }

    @Override
    public CompletableFuture<Void> saveMail(Mail mail) {
        return CompletableFuture.runAsync(() -> {
            // This is a plain INSERT with an explicit id, so saving a mail whose id already exists
            // fails on the primary key. As in every write here that a caller confirms, the
            // SQLException is logged and completes the future exceptionally.
            String sql = "INSERT INTO mails (id, sender_uuid, receiver_uuid, message, timestamp, "
                    + "is_read, is_important, is_deleted_sender, is_deleted_receiver) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                // The id must already be set, such as one from generateMailId, since this insert
                // supplies it instead of letting AUTO_INCREMENT choose.
                stmt.setInt(1, mail.getId());
                stmt.setString(2, mail.getSenderUUID().toString());
                stmt.setString(3, mail.getReceiverUUID().toString());
                stmt.setString(4, mail.getMessage());
                stmt.setLong(5, mail.getTimestamp());
                // Booleans are stored as 1 or 0 to match the TINYINT flag columns and the == 1
                // checks in mailFromResultSet.
                stmt.setInt(6, mail.isRead() ? 1 : 0);
                stmt.setInt(7, mail.isImportant() ? 1 : 0);
                stmt.setInt(8, mail.isDeletedSender() ? 1 : 0);
                stmt.setInt(9, mail.isDeletedReceiver() ? 1 : 0);

                stmt.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to save mail: " + e.getMessage());
                throw new CompletionException(e);
            }
        });
    }

    @Override
    public CompletableFuture<Mail> getMailById(int id) {
        return CompletableFuture.supplyAsync(() -> {
            // The query ignores the deletion flags, so a mail deleted by one side is still
            // returned here.
            String sql = "SELECT * FROM mails WHERE id = ?";
            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setInt(1, id);
                ResultSet rs = stmt.executeQuery();

                if (rs.next()) {
                    return mailFromResultSet(rs);
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to get mail by ID: " + e.getMessage());
            }
            // Returns null both when no row has the id and when the query fails, since the
            // SQLException is only logged; callers cannot tell the two apart.
            return null;
        });
    }

    @Override
    public CompletableFuture<List<Mail>> getIncomingMails(UUID receiverUUID) {
        return CompletableFuture.supplyAsync(() -> {
            List<Mail> mails = new ArrayList<>();
            // Rows the receiver has deleted are hidden and the rest come newest first; an error
            // leaves the list empty, the same as having no mail.
            String sql = "SELECT * FROM mails WHERE receiver_uuid = ? AND is_deleted_receiver = 0 ORDER BY timestamp DESC";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setString(1, receiverUUID.toString());
                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    mails.add(mailFromResultSet(rs));
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to get incoming mails: " + e.getMessage());
            }
            return mails;
        });
    }

    @Override
    public CompletableFuture<List<Mail>> getSentMails(UUID senderUUID) {
        return CompletableFuture.supplyAsync(() -> {
            List<Mail> mails = new ArrayList<>();
            // Mirrors getIncomingMails from the sender's side: only the sender's own deletion flag
            // hides a row, so a mail the receiver deleted still shows here.
            String sql = "SELECT * FROM mails WHERE sender_uuid = ? AND is_deleted_sender = 0 ORDER BY timestamp DESC";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setString(1, senderUUID.toString());
                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    mails.add(mailFromResultSet(rs));
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to get sent mails: " + e.getMessage());
            }
            return mails;
        });
    }

    @Override
    public CompletableFuture<List<Mail>> getImportantMails(UUID receiverUUID) {
        return CompletableFuture.supplyAsync(() -> {
            List<Mail> mails = new ArrayList<>();
            // Same as getIncomingMails with an extra is_important = 1 filter.
            String sql = "SELECT * FROM mails WHERE receiver_uuid = ? AND is_important = 1 AND is_deleted_receiver = 0 ORDER BY timestamp DESC";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setString(1, receiverUUID.toString());
                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    mails.add(mailFromResultSet(rs));
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to get important mails: " + e.getMessage());
            }
            return mails;
        });
    }

    @Override
    public CompletableFuture<Integer> getUnreadCount(UUID receiverUUID) {
        return CompletableFuture.supplyAsync(() -> {
            // COUNT(*) always returns one row, so the fallback 0 at the end is reached only after
            // a logged SQLException.
            String sql = "SELECT COUNT(*) FROM mails WHERE receiver_uuid = ? AND is_read = 0 AND is_deleted_receiver = 0";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setString(1, receiverUUID.toString());
                ResultSet rs = stmt.executeQuery();

                if (rs.next()) {
                    return rs.getInt(1);
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to get unread count: " + e.getMessage());
            }
            return 0;
        });
    }

    @Override
    public CompletableFuture<Integer> getImportantUnreadCount(UUID receiverUUID) {
        return CompletableFuture.supplyAsync(() -> {
            // Counts the subset of what getImportantMails would list that is still unread.
            String sql = "SELECT COUNT(*) FROM mails WHERE receiver_uuid = ? AND is_important = 1 AND is_read = 0 AND is_deleted_receiver = 0";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setString(1, receiverUUID.toString());
                ResultSet rs = stmt.executeQuery();

                if (rs.next()) {
                    return rs.getInt(1);
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to get important unread count: " + e.getMessage());
            }
            return 0;
        });
    }

    @Override
    public CompletableFuture<Void> markAsRead(int mailId) {
        return CompletableFuture.runAsync(() -> {
            // Sets only the flag, with no check that the id exists; an unknown id updates nothing
            // and still completes normally.
            String sql = "UPDATE mails SET is_read = 1 WHERE id = ?";
            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setInt(1, mailId);
                stmt.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to mark mail as read: " + e.getMessage());
                throw new CompletionException(e);
            }
        });
    }

    @Override
    public CompletableFuture<Void> deleteMailForSender(int mailId) {
        return CompletableFuture.runAsync(() -> {
            // Deletes the sender's side of one mail, and a read of the receiver flag decides
            // whether anyone still needs the row. If the receiver has already deleted it (flag 1),
            // the row is removed; otherwise only is_deleted_sender is set. An unknown id reads no
            // row and changes nothing.
            String checkSql = "SELECT is_deleted_receiver FROM mails WHERE id = ?";
            String softDeleteSql = "UPDATE mails SET is_deleted_sender = 1 WHERE id = ?";
            String hardDeleteSql = "DELETE FROM mails WHERE id = ?";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement checkStmt = conn.prepareStatement(checkSql)) {

                checkStmt.setInt(1, mailId);
                ResultSet rs = checkStmt.executeQuery();

                if (rs.next()) {
                    boolean receiverDeleted = rs.getInt("is_deleted_receiver") == 1;

                    if (receiverDeleted) {
                        PreparedStatement deleteStmt = conn.prepareStatement(hardDeleteSql);
                        deleteStmt.setInt(1, mailId);
                        deleteStmt.executeUpdate();
                    } else {
                        PreparedStatement updateStmt = conn.prepareStatement(softDeleteSql);
                        updateStmt.setInt(1, mailId);
                        updateStmt.executeUpdate();
                    }
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to delete mail for sender: " + e.getMessage());
                throw new CompletionException(e);
            }
        });
    }

    @Override
    public CompletableFuture<Void> deleteMailForReceiver(int mailId) {
        return CompletableFuture.runAsync(() -> {
            // Mirror of deleteMailForSender with the roles swapped: a mail with is_deleted_sender
            // = 1 is deleted, and one with 0 gets is_deleted_receiver set to 1.
            String checkSql = "SELECT is_deleted_sender FROM mails WHERE id = ?";
            String softDeleteSql = "UPDATE mails SET is_deleted_receiver = 1 WHERE id = ?";
            String hardDeleteSql = "DELETE FROM mails WHERE id = ?";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement checkStmt = conn.prepareStatement(checkSql)) {

                checkStmt.setInt(1, mailId);
                ResultSet rs = checkStmt.executeQuery();

                if (rs.next()) {
                    boolean senderDeleted = rs.getInt("is_deleted_sender") == 1;

                    if (senderDeleted) {
                        PreparedStatement deleteStmt = conn.prepareStatement(hardDeleteSql);
                        deleteStmt.setInt(1, mailId);
                        deleteStmt.executeUpdate();
                    } else {
                        PreparedStatement updateStmt = conn.prepareStatement(softDeleteSql);
                        updateStmt.setInt(1, mailId);
                        updateStmt.executeUpdate();
                    }
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to delete mail for receiver: " + e.getMessage());
                throw new CompletionException(e);
            }
        });
    }

    @Override
    public CompletableFuture<Void> deleteAllIncoming(UUID receiverUUID) {
        return CompletableFuture.runAsync(() -> {
            // Flags every still-visible incoming mail for this receiver, then removes every row in
            // the table whose sender and receiver flags are both set, not only this player's rows.
            // For example, a mail its sender had already deleted is flagged here and then removed
            // by the cleanup.
            String updateSql = "UPDATE mails SET is_deleted_receiver = 1 WHERE receiver_uuid = ? AND is_deleted_receiver = 0";
            String cleanupSql = "DELETE FROM mails WHERE is_deleted_receiver = 1 AND is_deleted_sender = 1";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(updateSql)) {

                stmt.setString(1, receiverUUID.toString());
                stmt.executeUpdate();

                // The cleanup must run after the update so that the rows just flagged are
                // included.
                PreparedStatement cleanupStmt = conn.prepareStatement(cleanupSql);
                cleanupStmt.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to delete all incoming mails: " + e.getMessage());
                throw new CompletionException(e);
            }
        });
    }

    @Override
    public CompletableFuture<Void> deleteAllSent(UUID senderUUID) {
        return CompletableFuture.runAsync(() -> {
            // Sender-side counterpart of deleteAllIncoming, followed by the same table-wide
            // cleanup of rows that both sides have deleted.
            String updateSql = "UPDATE mails SET is_deleted_sender = 1 WHERE sender_uuid = ? AND is_deleted_sender = 0";
            String cleanupSql = "DELETE FROM mails WHERE is_deleted_receiver = 1 AND is_deleted_sender = 1";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(updateSql)) {

                stmt.setString(1, senderUUID.toString());
                stmt.executeUpdate();

                PreparedStatement cleanupStmt = conn.prepareStatement(cleanupSql);
                cleanupStmt.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to delete all sent mails: " + e.getMessage());
                throw new CompletionException(e);
            }
        });
    }

    @Override
    public CompletableFuture<Void> clearPlayerMailbox(UUID playerUUID) {
        return CompletableFuture.runAsync(() -> {
            // Removes rows outright, regardless of flags, for every mail the player sent or
            // received, so the other party loses those mails as well.
            String sql = "DELETE FROM mails WHERE sender_uuid = ? OR receiver_uuid = ?";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setString(1, playerUUID.toString());
                stmt.setString(2, playerUUID.toString());
                stmt.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to clear player mailbox: " + e.getMessage());
                throw new CompletionException(e);
            }
        });
    }

    @Override
    public CompletableFuture<MailLimit> getMailLimit(UUID playerUUID) {
        return CompletableFuture.supplyAsync(() -> {
            String sql = "SELECT * FROM mail_limits WHERE player_uuid = ?";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setString(1, playerUUID.toString());
                ResultSet rs = stmt.executeQuery();

                if (rs.next()) {
                    return new MailLimit(
                            playerUUID,
                            rs.getInt("sent_count"),
                            rs.getLong("last_reset_time"));
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to get mail limit: " + e.getMessage());
            }

            // A player with no row, or a failed query, gets a fresh limit with a count of 0 and
            // the current time as reset time; this method does not write it back.
            return new MailLimit(playerUUID, 0, System.currentTimeMillis());
        });
    }

    @Override
    public CompletableFuture<Void> saveMailLimit(MailLimit mailLimit) {
        return CompletableFuture.runAsync(() -> {
            // Upserts by player_uuid: a new player gets a row and an existing one has both columns
            // overwritten, which is why the two values are bound again as parameters 4 and 5.
            String sql = "INSERT INTO mail_limits (player_uuid, sent_count, last_reset_time) "
                    + "VALUES (?, ?, ?) "
                    + "ON DUPLICATE KEY UPDATE sent_count = ?, last_reset_time = ?";

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setString(1, mailLimit.getPlayerUUID().toString());
                stmt.setInt(2, mailLimit.getSentCount());
                stmt.setLong(3, mailLimit.getLastResetTime());
                stmt.setInt(4, mailLimit.getSentCount());
                stmt.setLong(5, mailLimit.getLastResetTime());

                stmt.executeUpdate();
            } catch (SQLException e) {
                // Unlike most writes here, a failure is only logged and the future still completes
                // normally.
                plugin.getLogger().severe("Failed to save mail limit: " + e.getMessage());
            }
        });
    }

    @Override
    public CompletableFuture<Void> deleteOldMails(int daysToKeep) {
        return CompletableFuture.runAsync(() -> {
            // Age alone decides: rows older than the cutoff are removed whatever their read,
            // important or deletion flags.
            String sql = "DELETE FROM mails WHERE timestamp < ?";
            // daysToKeep is widened to long before multiplying so the milliseconds cannot overflow
            // int: 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647. With 7
            // days the cutoff is the current time minus 604,800,000 ms.
            long cutoffTime = System.currentTimeMillis() - ((long) daysToKeep * 24 * 60 * 60 * 1000);

            try (Connection conn = dataSource.getConnection();
                    PreparedStatement stmt = conn.prepareStatement(sql)) {

                stmt.setLong(1, cutoffTime);
                int deleted = stmt.executeUpdate();

                if (deleted > 0) {
                    plugin.getLogger().info("Automatically deleted " + deleted + " old mails");
                }
            } catch (SQLException e) {
                // As in saveMailLimit, the error is logged and the future completes normally.
                plugin.getLogger().severe("Failed to delete old mails: " + e.getMessage());
            }
        });
    }

    /**
     * Builds a Mail from the current row of any SELECT * on mails, turning each flag equal to 1
     * into true. UUID.fromString throws IllegalArgumentException on a malformed stored value,
     * which the SQLException handlers do not catch, so the caller's future completes
     * exceptionally.
     */
    private Mail mailFromResultSet(ResultSet rs) throws SQLException {
        return new Mail(
                rs.getInt("id"),
                UUID.fromString(rs.getString("sender_uuid")),
                UUID.fromString(rs.getString("receiver_uuid")),
                rs.getString("message"),
                rs.getLong("timestamp"),
                rs.getInt("is_read") == 1,
                rs.getInt("is_important") == 1,
                rs.getInt("is_deleted_sender") == 1,
                rs.getInt("is_deleted_receiver") == 1);
    }
}
