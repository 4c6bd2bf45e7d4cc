/*
 * Creates and upgrades the single TWEETLALINBDG table that holds the saved tweet list, with one
 * text column each for summary, user, tweet and time.
 */
package edu.valdenix.cs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TweetOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dbTweetLalinBandung";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CREATE = 
  	  "CREATE TABLE TWEETLALINBDG (" +
	  "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
	  "SUMMARY STRING, " + 
	  "USERNAME STRING, " +
	  "TWEET STRING, " + 
	  "CREATEDAT STRING)";

    /**
     * The name and version arguments are not used; the fixed DATABASE_NAME and DATABASE_VERSION
     * always apply.
     */
    public TweetOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// An upgrade drops the table with all its rows and then recreates it empty.
    	db.execSQL("DROP TABLE IF EXISTS TWEETLALINBDG");
    	onCreate(db);
    }

	
}
