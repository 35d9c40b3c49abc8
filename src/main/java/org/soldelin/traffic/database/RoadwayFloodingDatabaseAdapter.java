/*
 * Stores and changes flooding points in the roadwayflooding table: inserts new points as active
 * (status 1), reads them by status, changes status with a last-used timestamp, and deletes by id,
 * by status or all at once. The database handle and helper are static, so every instance shares
 * them, and each constructor replaces the helper. The insert and read methods open the handle
 * themselves, but the update and delete methods use it as it stands, so open(), an insert or a
 * read must come first. Exceptions are caught and printed, so a failure shows up only as a row id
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
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.RoadwayFlooding;

public class RoadwayFloodingDatabaseAdapter {

    /**
     * Shared by all instances and reassigned by open, createRoadwayFlooding and
     * readRoadwayFlooding.
     */
    public static SQLiteDatabase db;

    /**
     * Replaced each time an adapter is constructed.
     */
    private static DataBaseHelper dbHelper;
    private final Context context;

    public RoadwayFloodingDatabaseAdapter(Context c) {
        context = c;
        dbHelper = new DataBaseHelper(context, null);
    }

    /**
     * Callers must handle the declared java.sql.SQLException, although opening failures surface as
     * Android's unchecked SQLiteException.
     */
    public RoadwayFloodingDatabaseAdapter open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the shared handle for every instance, so a later update or delete needs open()
        // again.
        db.close();
    }

    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }

    // Insert
    public long createRoadwayFlooding(double lat, double lng) {
        // Stays 0 if an exception is thrown; SQLiteDatabase.insert itself returns -1 when the row
        // cannot be added.
        long rowId = 0;
        try {

            // Get Date created
            long dateCreated = Helpers.getEpochTimeSeconds();

            // Start insert
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(DataTables.ColumnNames.Lat, lat);
            cv.put(DataTables.ColumnNames.Lng, lng);
            // New points always start active, status 1, which the update and delete-by-status
            // methods select on.
            cv.put(DataTables.ColumnNames.Status, 1);
            cv.put(DataTables.ColumnNames.DateCreated, dateCreated);
            // Last-used is empty until the first status update stamps it.
            cv.put(DataTables.ColumnNames.DateLastUsed, "");
            rowId = db.insert(DataTables.ColumnNames.TABLE_ROADWAYFLOODING, null, cv);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowId;
    }

    // Read
    public List<RoadwayFlooding> readRoadwayFlooding(int status) {
        String Query;
        List<RoadwayFlooding> m_Datasources = new ArrayList<>();

        try {
            db = dbHelper.getReadableDatabase();

            // -1 reads every row regardless of status
            Query = status == -1 ? DataTables.selectAllRoadwayFloodingSQL : DataTables.selectRoadwayFloodingSQL;

            //Cursor
            String[] selectionArgs = { Integer.toString(status)};
            // The unfiltered query has no placeholder, so it gets no arguments; for example status
            // 1 binds "1" while -1 binds nothing.
            selectionArgs = status == -1 ? null : selectionArgs;

            // Execute the query
            Cursor cursor = db.rawQuery(Query, selectionArgs);

            String Lat, Lng, Id, Status, DateCreated, DateLastUsed;
            // Each row's values are read as strings and converted with Converts.
            while (cursor.moveToNext()) {

                Lat = cursor.getString(cursor.getColumnIndex(DataTables.ColumnNames.Lat));
                Lng = cursor.getString(cursor.getColumnIndex(DataTables.ColumnNames.Lng));

                // Skip rows without a position
                if(Lat.isEmpty() || Lng.isEmpty()) {
                    // Rows with an empty coordinate string are left out of the result.
                    continue;
                }

                Id = cursor.getString(cursor.getColumnIndex(DataTables.ColumnNames.ID));
                Status = cursor.getString(cursor.getColumnIndex(DataTables.ColumnNames.Status));
                DateCreated = cursor.getString(cursor.getColumnIndex(DataTables.ColumnNames.DateCreated));
                DateLastUsed = cursor.getString(cursor.getColumnIndex(DataTables.ColumnNames.DateLastUsed));

                // New Item
                RoadwayFlooding m_RoadwayFlooding = new RoadwayFlooding();

                // Item
                m_RoadwayFlooding.Id = Converts.toInt(Id);
                m_RoadwayFlooding.Latitude = Converts.toDouble(Lat);
                m_RoadwayFlooding.Longitude = Converts.toDouble(Lng);
                m_RoadwayFlooding.Status = Converts.toInt(Status);
                // Epoch seconds are converted to int, as are the last-used values.
                m_RoadwayFlooding.DateCreated = Converts.toInt(DateCreated);
                m_RoadwayFlooding.DateLastUsed = Converts.toInt(DateLastUsed);

                // Add to list
                m_Datasources.add(m_RoadwayFlooding);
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
    public void updateRoadwayFlooding() {
        // Marks every active row (status 1) inactive (status 0) and stamps them with the current
        // time.
        try {
            long DateLastUsed = Helpers.getEpochTimeSeconds();

            // The order matches the placeholders: new status 0, timestamp, then the current status
            // 1.
            String[] selectionArgs = { Integer.toString(0), Long.toString(DateLastUsed), Integer.toString(1)};
            db.execSQL(DataTables.updateRoadwayFloodingSQL, selectionArgs);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Sets the given status on one row, identified by its id, and stamps the time.
     */
    public void updateRoadwayFlooding(int id, int status) {
        try {
            long DateLastUsed = Helpers.getEpochTimeSeconds();

            String[] selectionArgs = { Integer.toString(status), Long.toString(DateLastUsed), Integer.toString(id)};
            db.execSQL(DataTables.updateRoadwayFloodingIdSQL, selectionArgs);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Delete
    public void deleteRoadwayFloodingSQL() {
        // Deletes every flooding row whatever its status.
        try {
            db.execSQL(DataTables.deleteRoadwayFloodingSQL);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteRoadwayFlooding(int id) {
        try {
            String[] selectionArgs = { Integer.toString(id) };
            db.execSQL(DataTables.deleteRoadwayFloodingIdSQL, selectionArgs);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true deletes active rows (status 1) and false deletes status 0 rows; the shared handle is
     * then closed, so later calls on any adapter need open() again.
     */
    public void deleteRoadwayFlooding(boolean active) {
        try {
            String activeStatus = active ? "1" : "0";
            String[] selectionArgs = { activeStatus };
            db.execSQL(DataTables.deleteRoadwayFloodingActiveSQL, selectionArgs);
            this.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
