/*
 * Manages a SQLite store of feed channels and their entries. Constructing the helper opens the
 * database for writing, which runs onCreate or onUpgrade as needed. It then prunes each channel's
 * entries and drops Picasso's cached thumbnails for the removed rows. onUpgrade rebuilds from
 * scratch unless both versions are 1: it drops both tables, clears Picasso's cache and calls
 * onCreate.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

final class FeedDatabaseHelper extends SQLiteOpenHelper
{
    Context context;
    
    FeedDatabaseHelper(Context context)
    {
        // Database file youtubefeed.db at schema version 1, with the default cursor factory.
        super(context, "youtubefeed.db", null, 1);
        // Set first: an upgrade inside trimOldEntries clears Picasso's cache through it.
        this.context = context;
        trimOldEntries(context);
    }
    
    // For every channel with more than 200 entries, only the newest 100 are kept
    private void trimOldEntries(Context context)
    {
        Cursor entryCursor = null;
        // onCreate or onUpgrade run inside getWritableDatabase, so both tables exist before the
        // queries below.
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM youtubefeed_channel", null);
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                // Column 0 of youtubefeed_channel is _id, per the column order in onCreate.
                long channelId = cursor.getLong(0);
                // longForQuery closes the statement it compiles.
                if(DatabaseUtils.longForQuery(sqlitedatabase, "SELECT COUNT(*) FROM youtubefeed_entry WHERE channel_id=" + channelId, null) > 200L)
                {
                    // Closes the previous channel's cursor before the variable is reused; the last
                    // one is closed after the loop.
                    if(entryCursor != null)
                    {
                        entryCursor.close();
                    }
                    // LIMIT -1 OFFSET 100 selects every row after the 100 newest by pubdate, since
                    // SQLite treats a negative limit as no limit. Example: 250 entries yield the
                    // 150 oldest.
                    entryCursor = sqlitedatabase.rawQuery("SELECT * FROM youtubefeed_entry WHERE _id in( SELECT _id FROM youtubefeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)", null);
                    // Thumbnails are invalidated before the delete, while their URLs can still be
                    // read.
                    if(entryCursor.moveToFirst())
                    {
                        do
                        {
                            int thumbColumn = entryCursor.getColumnIndex("thumb");
                            // getColumnIndex returns -1 when the column is absent, and
                            // invalidation is skipped then.
                            if(thumbColumn != -1)
                            {
                                Picasso.with(context).invalidate(entryCursor.getString(thumbColumn));
                            }
                        } while(entryCursor.moveToNext());
                    }
                    sqlitedatabase.execSQL("DELETE FROM youtubefeed_entry WHERE _id in( SELECT _id FROM youtubefeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null)
        {
            cursor.close();
        }
        if(entryCursor != null)
        {
            entryCursor.close();
        }
    }
    
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        // title and link are each UNIQUE, so a channel repeating either one is rejected under
        // default conflict handling.
        sqlitedatabase.execSQL("CREATE TABLE youtubefeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);");
        sqlitedatabase.execSQL("CREATE TABLE youtubefeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,video_id TEXT,description TEXT,pubdate TEXT,thumb TEXT,has_been_read boolean,last_update TEXT);");
        // RSS items also keep their link and the address of their full-size media.
        sqlitedatabase.execSQL("ALTER TABLE youtubefeed_entry ADD COLUMN link TEXT;");
        sqlitedatabase.execSQL("ALTER TABLE youtubefeed_entry ADD COLUMN media_url TEXT;");
    }
    
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        assert newVersion == 1;
        if(newVersion != 1 || oldVersion <= 0 || oldVersion > 1)
        {
            Log.w("DataContentProvider", "Upgrading database from version " + oldVersion + " to " + newVersion + "which will destroy all old data");
            // Dropping and recreating the tables discards every stored channel and entry, and the
            // image cache is cleared with them.
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS youtubefeed_channel");
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS youtubefeed_entry");
            PicassoTools.clearCache(Picasso.with(context));
            onCreate(sqlitedatabase);
        }
    }
}
