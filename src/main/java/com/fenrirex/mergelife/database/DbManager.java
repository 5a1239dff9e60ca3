/*
 * Keeps the Context it is constructed with. Its helper and database fields start as null.
 */
package com.fenrirex.mergelife.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DbManager
{
    private AlarmLogHelper helper = null;
    private Context context = null;
    private SQLiteDatabase database = null;

    public DbManager(Context context)
    {
        this.context = context;
    }
}
