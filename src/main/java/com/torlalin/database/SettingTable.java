/*
 * Stores one setting, the minimum video length in minutes for saving subtitles, in a SETTING
 * database table and keeps a static cached copy of it. createSettingTable checks the database
 * metadata for SETTING. If the table is absent it creates it and inserts the default row, and in
 * either case it reloads the cache from the table. updateMinimumVideoLengthValue writes a new
 * value and refreshes the cache, while getMinVideoLength reads only the cache. Each method opens
 * its own connection through getConnection and closes it in finally, and SQLExceptions are logged
 * rather than rethrown.
 */
package com.torlalin.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Create Setting table and handle queries
 *
 *
 */
public class SettingTable {

    private static final Logger logger = Logger.getLogger(SettingTable.class);
    /**
     * variable hold that minimum video length for saving SubTitles, by default
     * it is set to 3 =3 minutes
     */
    private static int minVideoLength = 3; //by default

    /**
     * create Setting table
     */
    public static void createSettingTable() {
        Statement stmt = null;
        ResultSet resultSet = null;

        Connection conn = null;
        conn = getConnection();
        try {
            stmt = conn.createStatement();
            boolean found = false;
            // All-null filters list every table; column 3 of the metadata row is the table name,
            // matched exactly against upper-case SETTING.
            resultSet = conn.getMetaData().getTables(null, null, null, null);
            while (resultSet.next()) {
                String foundTable = resultSet.getString(3);
                if (foundTable.equals("SETTING")) {
                    logger.info("Checked existing setting db table exist");
                    found = true;
                    break;

                }
            }
            if (!found) {
                logger.info("Setting db table does not exist yet ! now creating it");
                stmt.executeUpdate("CREATE TABLE SETTING (id INT generated always as identity NOT NULL PRIMARY KEY, name VARCHAR(250) NOT NULL, value VARCHAR(250) NOT NULL )");
                // Seeds the default row only on first creation, so an existing table keeps
                // whatever value it already stores.
                insertMinimumVideoLengthValueRow();
            }
            // Runs whether the table was just created or already existed, so the cache always
            // reflects the stored row after startup.
            minVideoLength = getMinimumVideoLengthValue();
        } catch (SQLException ex) {
            logger.warn("Could not create setting table", ex);
        } finally {
            try {
                if (stmt != null) stmt.close();
                if (resultSet != null) resultSet.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }

        }

    }

    /**
     * Method to get the minimum vide length for saving SubTitles
     *
     * @return int
     */
    public static int getMinimumVideoLengthValue() {
        PreparedStatement selectMinVideoLengthValue = null;
        ResultSet result = null;
        Connection conn = null;
        int value = 0;
        try {
            conn = getConnection();
            selectMinVideoLengthValue = conn.prepareStatement("SELECT value FROM SETTING WHERE name =  ?");

            selectMinVideoLengthValue.setString(1, "min_video_length");
            result = selectMinVideoLengthValue.executeQuery();
            // With no matching row the result stays 0; if several rows share the name, the last
            // one read wins.
            while(result.next()){
                // The value column is text, so it is parsed; non-numeric text throws
                // NumberFormatException, which this catch does not handle.
                value = Integer.parseInt(result.getString(1));
                
            }
        } catch (SQLException ex) {
              logger.error("Could not find min video length value from setting table", ex);
        }finally{
             try {
                if (selectMinVideoLengthValue != null) selectMinVideoLengthValue.close();
                if (result != null) result.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
      
        return value;
    }

    /**
     * insert the row of min video length
     */
    private static void insertMinimumVideoLengthValueRow() {
        PreparedStatement psInsert = null;
        Connection conn = null;

        try {
            conn = getConnection();
            // DEFAULT fills the identity id column; the two parameters map to name and value in
            // table column order.
            psInsert = conn.prepareStatement("INSERT INTO SETTING VALUES (DEFAULT, ?, ?)", Statement.RETURN_GENERATED_KEYS);

            psInsert.setString(1, "min_video_length");
            psInsert.setString(2, "3");
            psInsert.executeUpdate();
        } catch (SQLException ex) {
            logger.error("Could not insert into movie table", ex);
        } finally {
            try {
                if (psInsert != null) psInsert.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }
    }

    /**
     * Method to update the minimum video length from the UI
     *
     * @param minutes this values must be positive e.g. 3 mean =3 minutes
     */
    public static void updateMinimumVideoLengthValue(int minutes) {
        // Zero is accepted; only negative minutes are rejected, before any database work.
        if (minutes < 0) {
            throw new IllegalArgumentException("Negative video length ??");
        }
        PreparedStatement psInsert = null;
        Connection conn = null;

        try {
            conn = getConnection();
            psInsert = conn.prepareStatement("UPDATE SETTING SET value = ? WHERE name = ?");

            psInsert.setString(1, String.valueOf(minutes));
            psInsert.setString(2, "min_video_length");
            psInsert.executeUpdate();
            // The cache changes only after executeUpdate returns without an exception, even if no
            // row matched the name.
            minVideoLength = minutes;
            logger.info("Updated  minimum video length value : " + minutes + " minutes");
        } catch (SQLException ex) {
             logger.error("Could not set minimum Video length value", ex);
        } finally {
            try {
                if (psInsert != null) psInsert.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                logger.error("Could not close connection", ex);
            }
        }

    }

    /**
     * Returns the cached value without querying the database.
     */
    public static int getMinVideoLength() {
        return minVideoLength;
    }

        /**
         * Any exception from DatabaseCore.newConnection is logged and null is returned instead of
         * being thrown.
         */
        private static Connection getConnection() {
        Connection conn = null;

        try {
            conn = DatabaseCore.newConnection();
        } catch (Exception ex) {
            logger.error(ex);
        }

        return conn;
    }

}
