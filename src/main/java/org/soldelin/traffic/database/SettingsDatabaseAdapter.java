/*
 * Keeps the Settings table's rows, each an id with a string value: inserts values, reads all rows,
 * updates a value by id and deletes by id. It follows the same pattern as the flooding adapter: a
 * static handle and helper shared by all instances, opened by open, create or read, and used as it
 * stands by update and delete. Exceptions are caught and printed, so failures appear as a row id
 * of 0 or -1, an empty list or no change.
 */
package org.soldelin.traffic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.classes.Converts;
import org.soldelin.traffic.models.Settings;

public class SettingsDatabaseAdapter {

    /**
     * A separate static from the flooding adapter's handle, though both point at the same database
     * file.
     */
    public static SQLiteDatabase db;

    private static DataBaseHelper dbHelper;
    private final Context context;

    public SettingsDatabaseAdapter(Context c) {
        context = c;
        dbHelper = new DataBaseHelper(context, null);
    }

    /**
     * Must run, or create or read must be called, before update or delete, which do not open the
     * handle themselves.
     */
    public SettingsDatabaseAdapter open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        db.close();
    }

    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }

    // Insert
    public long create(String value) {
        // Stays 0 on an exception; insert returns -1 when the row cannot be added.
        long rowId = 0;
        try {

            // Start insert
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(DataTables.ColumnNames.Value, value);
            rowId = db.insert(DataTables.ColumnNames.TABLE_SETTINGS, null, cv);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowId;
    }

    // Read
    public List<Settings> read() {
        List<Settings> m_Datasources = new ArrayList<>();

        try {
            db = dbHelper.getReadableDatabase();

            // Execute the query
            Cursor cursor = db.rawQuery(DataTables.selectAllSettingsSQL, null);

            String Id;
            // Every settings row is returned; there is no filtering.
            while (cursor.moveToNext()) {
                Id = cursor.getString(cursor.getColumnIndex(DataTables.ColumnNames.ID));

                // New Item
                Settings m_Settings = new Settings();
                m_Settings.Id = Converts.toInt(Id);
                // The value is kept as the stored string with no conversion.
                m_Settings.Value = cursor.getString(cursor.getColumnIndex(DataTables.ColumnNames.Value));

                // Add to list
                m_Datasources.add(m_Settings);
            }
            cursor.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Return Data Source
        return m_Datasources;
    }

    // Update
    public void update(int id, int value) {
        // The int value is written as decimal text, so 5 is stored as "5".
        try {
            String[] selectionArgs = { Integer.toString(value), Integer.toString(id)};
            db.execSQL(DataTables.updateSettingsSQL, selectionArgs);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An id with no matching row deletes nothing and raises no error.
     */
    public void  delete(int id) {
        try {
            String[] selectionArgs = { Integer.toString(id) };
            db.execSQL(DataTables.deleteSettingsSQL, selectionArgs);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
