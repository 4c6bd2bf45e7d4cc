/*
 * Fetches raw tweet text in the background, parses it into TweetData and filters it, reporting
 * stages 1 to 4 to the attached LalinBandung, whose refreshStart, refreshProgress and refreshEnd
 * run on the UI thread. The result is left in alTweetFiltered for refreshEnd to read, where null
 * means no usable data.
 */
package edu.valdenix.cs;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public class GetTweetTask extends AsyncTask<Void, Integer, ArrayList<TweetData>> {
	public LalinBandung lbActivity;
	public ArrayList<TweetData> alTweetFiltered = null; // hasil akhir
	private ArrayList<TweetData> alTweetData = null;

	private GetTweet2 gt = new GetTweet2();
	private TweetFilter tf = new TweetFilter();

	@Override
	protected ArrayList<TweetData> doInBackground(Void... params) {
		String rawStr;
		Log.d("yw", "mulai get dan filter");
		Log.d("ywprofiling", "1");

		// Cancellation is checked between stages. A cancelled run returns null, and AsyncTask then
		// calls onCancelled instead of onPostExecute, so refreshEnd is not reached.
		publishProgress(1);
		if (!isCancelled()) // ambil stringnya
		{
			rawStr = gt.getRawString();
			publishProgress(2);
			if (!isCancelled()) {

				// An empty string skips parsing, so alTweetData stays null and the run ends with
				// null.
				if (!rawStr.equals(""))
					try {
						alTweetData = gt.parser(rawStr);
					} catch (Exception e) {
						alTweetData = null;
						Log.e("yw", "Error saat parser=" + e.getMessage());
						Log.e("yw", "rawStr=" + rawStr);
						e.printStackTrace();
					}
				publishProgress(3);
				if (!isCancelled()) {
					// filteringnya
					if (alTweetData != null) {
						alTweetFiltered = tf.filter(alTweetData);
						publishProgress(4);
						return alTweetFiltered;
					} else
						alTweetFiltered = null;
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... tahap) {
		lbActivity.refreshProgress(tahap[0]);
	}

	@Override
	protected void onPreExecute() {
		Log.d("yw", "mulai onPreExecute getTweetTask");
		lbActivity.refreshStart();
	}

	@Override
	protected void onPostExecute(ArrayList<TweetData> v) {
		lbActivity.refreshEnd();
	}
}
