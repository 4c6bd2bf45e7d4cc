/*
 * Runs GetStreetAndStatus over every tweet held by the adapter on a background thread, and writes
 * each result into that tweet's summary field. adapter and lbActivity must be set before execute;
 * lbActivity is notified when the run starts, after each tweet and when it ends.
 */
package edu.valdenix.cs;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public class GetStreetAndStatusTask extends AsyncTask<Void,Void,Void>{
	public UserItemAdapter adapter;
	public ArrayList<TweetData> inputTweet;
	private GetStreetAndStatus gss;
	public LalinBandung lbActivity;
	public GetStreetAndStatusTask(){
		gss=new GetStreetAndStatus();
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		int jumData=adapter.getCount();
		Log.d("yw","jumdata = "+jumData);
		for(int i=0;i < jumData ;i++){
			TweetData td = adapter.getItem(i);
			String hasil = gss.process(td.tweet);
			td.summary = hasil;
			this.publishProgress();
		}
		Log.d("yw","selesai proses gss");

		return null;
	}
	@Override
	protected void onProgressUpdate(Void... arg) {
		this.lbActivity.streetStatusProgress();
	}
	@Override
	protected void onPreExecute() {
		this.lbActivity.streetStatusStart();
	}
	
	@Override
	protected void onPostExecute(Void v) {
		this.lbActivity.streetStatusEnd();
	}
}
