/*
 * Holds the SQL text for the two tables: CREATE statements run by DataBaseHelper.onCreate, and
 * select, update and delete statements used by the adapters with ? placeholders bound in order.
 * ColumnNames supplies the table and column names every statement is built from. Each statement's
 * placeholder order must match the argument arrays the adapters pass.
 */
package org.soldelin.traffic.database;

import android.provider.BaseColumns;

public final class DataTables {

    /**
     * The private constructor prevents instances; only the static members are used.
     */
    private DataTables() { }

    /**
     * Lat and Lng are DOUBLE, which SQLite gives REAL affinity. The date columns are declared
     * STRING, which falls under SQLite's NUMERIC affinity, so epoch seconds are stored as numbers
     * while an empty string stays text.
     */
    public static String CreateRoadwayFloodingTable() {
        return "" +
                "CREATE TABLE " + ColumnNames.TABLE_ROADWAYFLOODING + " ( " +
                ColumnNames.ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                ColumnNames.Lat + " DOUBLE," +
                ColumnNames.Lng + " DOUBLE," +
                ColumnNames.Status + " INTEGER," +
                ColumnNames.DateCreated + " STRING," +
                ColumnNames.DateLastUsed + " STRING)";
    }

    /**
     * Settings rows hold a single Value column next to the autoincrement ID.
     */
    public static String CreateSettingsTable() {
        return "" +
                "CREATE TABLE " + ColumnNames.TABLE_SETTINGS + " ( " +
                ColumnNames.ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                ColumnNames.Value + " STRING)";
    }

    // Select
    public static String selectRoadwayFloodingSQL = "SELECT ID, Lat, Lng, Status, DateCreated, DateLastUsed FROM "+ ColumnNames.TABLE_ROADWAYFLOODING +" WHERE " + ColumnNames.Status + " = ?";
    /**
     * The status-filtered query above takes one argument; this unfiltered form takes none and is
     * used when the reader is given -1.
     */
    public static String selectAllRoadwayFloodingSQL = "SELECT ID, Lat, Lng, Status, DateCreated, DateLastUsed FROM "+ ColumnNames.TABLE_ROADWAYFLOODING +"";

    /**
     * Reads every settings row with no arguments.
     */
    public static String selectAllSettingsSQL = "SELECT ID, Value FROM "+ ColumnNames.TABLE_SETTINGS + "";

    // Update
    public static String updateRoadwayFloodingSQL = "UPDATE " + ColumnNames.TABLE_ROADWAYFLOODING + " SET " + ColumnNames.Status + " = ?, " + ColumnNames.DateLastUsed + " = ? WHERE " + ColumnNames.Status + " = ?";
    /**
     * Bound in the order new status, last-used time, row ID; the statement before it instead
     * selects rows by current status.
     */
    public static String updateRoadwayFloodingIdSQL = "UPDATE " + ColumnNames.TABLE_ROADWAYFLOODING + " SET " + ColumnNames.Status + " = ?, " + ColumnNames.DateLastUsed + " = ? WHERE " + ColumnNames.ID + " = ?";

    /**
     * Bound in the order value, then id; "Id" matches the ID column because SQLite column names
     * are case-insensitive.
     */
    public static String updateSettingsSQL = "UPDATE " + ColumnNames.TABLE_SETTINGS + " SET " + ColumnNames.Value + " = ? WHERE Id = ?";

    // Delete
    public static String deleteRoadwayFloodingActiveSQL = "DELETE FROM " + ColumnNames.TABLE_ROADWAYFLOODING + " WHERE " + ColumnNames.Status + " = ?";
    /**
     * Removes one row by ID; the statement above removes every row with the given status.
     */
    public static String deleteRoadwayFloodingIdSQL = "DELETE FROM " + ColumnNames.TABLE_ROADWAYFLOODING + " WHERE " + ColumnNames.ID + " = ?";
    /**
     * Has no WHERE clause and empties the whole table.
     */
    public static String deleteRoadwayFloodingSQL = "DELETE FROM " + ColumnNames.TABLE_ROADWAYFLOODING + "";

    /**
     * Removes one settings row by id.
     */
    public static String deleteSettingsSQL = "DELETE FROM " + ColumnNames.TABLE_SETTINGS + " WHERE Id = ?";

    // Columns
    public static class ColumnNames implements BaseColumns {
        /**
         * Table names shared by the CREATE, DROP and data statements.
         */
        public static final String TABLE_ROADWAYFLOODING = "roadwayflooding";
        public static final String TABLE_SETTINGS = "Settings";

        // Roadway Flooding
        public static final String ID = "ID";
        /**
         * Both coordinate columns are later read back as strings and converted.
         */
        public static final String Lat = "Lat";
        public static final String Lng = "Lng";
        public static final String Status = "Status";
        public static final String DateCreated = "DateCreated";
        /**
         * Holds epoch seconds once a row is updated, and an empty string when it is first
         * inserted.
         */
        public static final String DateLastUsed = "DateLastUsed";

        // Settings
        public static final String Value = "Value";
    }
}
