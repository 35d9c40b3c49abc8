/*
 * Opens the SQLite file transtarDB.db at schema version 1 and creates the roadway flooding and
 * settings tables on first use. Any version change, up or down, drops the flooding table and runs
 * onCreate again. Errors from the SQL are printed and otherwise ignored.
 */
package org.soldelin.traffic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "transtarDB.db";

    public DataBaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // The version constant decides when onUpgrade or onDowngrade runs against an existing
        // file.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // Both statements share one try block, so if the first fails the second is not
            // attempted.
            db.execSQL(DataTables.CreateRoadwayFloodingTable());
            db.execSQL(DataTables.CreateSettingsTable());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Only the flooding table is dropped, so its rows are lost on any version change.
            db.execSQL("DROP TABLE IF EXISTS " + DataTables.ColumnNames.TABLE_ROADWAYFLOODING);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades reuse the upgrade path, so moving either way resets the flooding data.
        onUpgrade(db, oldVersion, newVersion);
    }
}
