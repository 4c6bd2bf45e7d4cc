/*
 * Stores and loads tweet records in the table TWEETLALINBDG through the SQLite database that
 * TweetOpenHelper opens. open must run before deleteAll, insertArrTweets or getArrTweets, because
 * all of them use the db field it sets, and close releases that database; getArrTweets reads back
 * the user, text, creation time and summary that insertArrTweets writes.
 */
package edu.valdenix.cs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class DbTweetData {
	private final TweetOpenHelper toHelper;
	private SQLiteDatabase db; 
	public DbTweetData(Context ctx){
		toHelper = new TweetOpenHelper(ctx, "", null, 0);
	}
	public void open(){
		Log.d("yw","masuk dbtweetdata 1");
		db = toHelper.getWritableDatabase();
		Log.d("yw","masuk dbtweetdata 2");
	}

	public void close(){
		db.close();
	}
	public void deleteAll() {
		// A null where clause deletes every row in the table.
		db.delete("TWEETLALINBDG", null, null);

	}
	public void insertArrTweets(ArrayList<TweetData> alTweetFiltered) {
		// All inserts share one transaction: if anything in the loop throws, endTransaction runs
		// without setTransactionSuccessful and the whole batch is rolled back.
		db.beginTransaction();
		try{
			Iterator<TweetData> it = alTweetFiltered.iterator();
			while(it.hasNext()){
				TweetData td = it.next();
				ContentValues newVal = new ContentValues();
				newVal.put("SUMMARY", td.summary);				
				newVal.put("USERNAME", td.userName);
				newVal.put("TWEET", td.tweet);
				newVal.put("CREATEDAT", td.getStrCreatedAt());
				db.insert("TWEETLALINBDG", null, newVal);			
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}

	}
	public ArrayList<TweetData> getArrTweets() {
		TweetData td;
		ArrayList<TweetData> alTweet = new ArrayList<TweetData>();
		String Cols[] = {"ID","USERNAME","TWEET","CREATEDAT","SUMMARY"};
		Cursor cur = db.query("TWEETLALINBDG", Cols,  "", null, null, null, null);
		Log.d("yw","count="+cur.getCount());
		if(cur.getCount() >0){
			cur.moveToFirst();
			try{
				
				for(int i = 0; i < cur.getCount() ; i++){
					// Column 0 (ID) is selected but not used; indexes 1 to 4 go to the constructor
					// in user, tweet, created-at, summary order.
					td = new TweetData(cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4));
					alTweet.add(td);
					cur.moveToNext();
				}
			}catch(Exception e){
				// A failure ends the loop, and the rows already added stay in the returned list.
				Log.e("yw","error di dbtweetdata:"+e.getMessage()+" "+cur.getString(1) + cur.getString(2) + cur.getString(3) + cur.getString(4));
			}
		}

		cur.close();
		return alTweet;
	}




}
