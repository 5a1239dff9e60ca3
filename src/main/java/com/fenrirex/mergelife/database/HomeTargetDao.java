/*
 * Reads and writes rows of the HomeAuthorizedTarget table in a HomeDbHelper database, looking rows
 * up by homeId.
 */
package com.fenrirex.mergelife.database;

import android.content.ContentValues;
import android.database.Cursor;

public final class HomeTargetDao {
    HomeDbHelper helper;

    /**
     * fieldName goes into the SQL unbound, so it must be a column of HomeAuthorizedTarget. Returns
     * null when no row has this homeId.
     */
    public final String queryField(String fieldName, String homeId) {
        final Cursor cursor = helper.getReadableDatabase()
                .rawQuery("SELECT " + fieldName + " FROM HomeAuthorizedTarget WHERE homeId=?", new String[]{homeId});

        String val = null;
        if (cursor.moveToNext())
            val = cursor.getString(0);
        cursor.close();
        return val;
    }

    public final void deleteAll() {
        helper.getReadableDatabase().execSQL("DELETE FROM HomeAuthorizedTarget");
    }


    /**
     * Always inserts, and the table has no key. Saving the same homeId twice therefore leaves two
     * rows.
     */
    public final void saveHomeTarget(HomeTarget record) {
        ContentValues values = new ContentValues();
        values.put("homeId", record.homeId);
        values.put("homeName", record.homeName);
        values.put("homeState", record.homeState);
        helper.getReadableDatabase().insert("HomeAuthorizedTarget", null, values);
    }


    /**
     * val is bound as a string. For homeState, SQLite's INTEGER affinity converts numeric text
     * such as "1" to an integer.
     */
    public final void updateField(String homeId, String fieldName, String val) {
        ContentValues values = new ContentValues();
        values.put(fieldName, val);
        // a null homeId matches no row
        if (homeId != null)
            helper.getReadableDatabase().update("HomeAuthorizedTarget", values, "homeId=?", new String[]{homeId});
    }

    public HomeTargetDao(HomeDbHelper helper) {
        this.helper = helper;
    }
}
