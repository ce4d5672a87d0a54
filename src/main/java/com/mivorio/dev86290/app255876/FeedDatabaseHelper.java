package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

/**
 * Helper for "youtubefeed.db" at schema version 1. Constructing it opens the database and trims
 * old feed entries right away.
 */
final class FeedDatabaseHelper extends SQLiteOpenHelper
{
    private static final boolean assertionsDisabled;
    Context context;
    
    /**
     * Set to true when assertions are disabled for DataContentProvider, so the check in onUpgrade
     * only runs when they are enabled.
     */
    static
    {
        boolean flag;
        if(!DataContentProvider.class.desiredAssertionStatus())
        {
            flag = true;
        } else
        {
            flag = false;
        }
        assertionsDisabled = flag;
    }
    
    FeedDatabaseHelper(Context context1)
    {
        super(context1, "youtubefeed.db", null, 1);
        // Set first: an upgrade inside trimOldEntries clears Picasso's cache through it.
        context = context1;
        // getWritableDatabase inside trimOldEntries creates or upgrades the schema before the
        // first query runs.
        trimOldEntries(context1);
    }
    
    // For every channel with more than 200 entries, only the newest 100 are kept
    private void trimOldEntries(Context context1)
    {
        Cursor entryCursor = null;
        android.database.sqlite.SQLiteDatabase sqlitedatabase = getWritableDatabase();
        Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM youtubefeed_channel", null);
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                // Column 0 is _id, per the channel table definition in onCreate.
                long l = cursor.getLong(0);
                // longForQuery closes the statement it compiles.
                if(DatabaseUtils.longForQuery(sqlitedatabase, (new StringBuilder("SELECT COUNT(*) FROM youtubefeed_entry WHERE channel_id=")).append(l).toString(), null) > 200L)
                {
                    // Only one entry cursor is kept open; the previous channel's cursor is closed
                    // before reuse.
                    if(entryCursor != null)
                    {
                        entryCursor.close();
                    }
                    // In SQLite, LIMIT -1 means no limit, so this selects every row past the
                    // newest 100. For example, 250 entries give 150 rows. pubdate is TEXT, so rows
                    // are ordered by string comparison.
                    entryCursor = sqlitedatabase.rawQuery((new StringBuilder("SELECT * FROM youtubefeed_entry WHERE _id in( SELECT _id FROM youtubefeed_entry WHERE channel_id=")).append(l).append(" ORDER BY pubdate DESC LIMIT -1 OFFSET 100)").toString(), null);
                    (new StringBuilder("Deleting thumbnail entries from channel id: ")).append(Long.toString(l)).toString();
                    // Thumbnails are invalidated in Picasso before the rows are deleted, because
                    // their URLs can no longer be read afterwards.
                    if(entryCursor.moveToFirst())
                    {
                        do
                        {
                            int i = entryCursor.getColumnIndex("thumb");
                            if(i != -1)
                            {
                                Picasso.with(context1).invalidate(entryCursor.getString(i));
                            }
                        } while(entryCursor.moveToNext());
                    }
                    // Uses the same subquery as the select above, so the deleted rows are exactly
                    // those whose thumbnails were invalidated.
                    sqlitedatabase.execSQL((new StringBuilder("DELETE FROM youtubefeed_entry WHERE _id in( SELECT _id FROM youtubefeed_entry WHERE channel_id=")).append(l).append(" ORDER BY pubdate DESC LIMIT -1 OFFSET 100)").toString());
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
        // Channel title and link are each UNIQUE. Entries refer to a channel through channel_id.
        sqlitedatabase.execSQL("CREATE TABLE youtubefeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);");
        sqlitedatabase.execSQL("CREATE TABLE youtubefeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,video_id TEXT,description TEXT,pubdate TEXT,thumb TEXT,has_been_read boolean,last_update TEXT);");
        // RSS items also keep their link and the address of their full-size media.
        sqlitedatabase.execSQL("ALTER TABLE youtubefeed_entry ADD COLUMN link TEXT;");
        sqlitedatabase.execSQL("ALTER TABLE youtubefeed_entry ADD COLUMN media_url TEXT;");
    }
    
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        if(!assertionsDisabled && j != 1)
        {
            throw new AssertionError();
        }
        // This is true unless both versions equal 1, and when it holds, all feed data and the
        // Picasso cache are discarded before the tables are recreated empty.
        if(j != 1 || i <= 0 || i > 1)
        {
            Log.w("DataContentProvider", (new StringBuilder("Upgrading database from version ")).append(i).append(" to ").append(j).append("which will destroy all old data").toString());
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS youtubefeed_channel");
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS youtubefeed_entry");
            PicassoTools.clearCache(Picasso.with(context));
            onCreate(sqlitedatabase);
        }
    }
}
