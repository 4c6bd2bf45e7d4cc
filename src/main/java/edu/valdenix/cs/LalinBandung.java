/*
 * Drives a refresh cycle. refreshData starts a GetTweetTask, which calls back into refreshStart,
 * refreshProgress and refreshEnd. When the result is not null, refreshEnd shows the list and
 * starts a GetStreetAndStatusTask, whose adapter redraws rows through streetStatusProgress. Both
 * tasks keep a back-reference in lbActivity, which onRetainNonConfigurationInstance clears and
 * restoreMe sets again on the new instance. A fresh start loads the list from DbTweetData in
 * onStart, and onStop rewrites it there.
 */
package edu.valdenix.cs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shows the filtered tweets. The running GetTweetTask and GetStreetAndStatusTask are carried across
 * configuration changes, and the list is saved to the database on every stop.
 */
public class LalinBandung extends Activity {

	private GetTweetTask gtt;
	private Dialog dlgModalless;
	private ProgressBar pbProgress;
	private GetStreetAndStatusTask gss;

	/**
	 * Boxed so restoreMe can cast the retained value back; it is true from refreshStart until
	 * refreshEnd or a cancel.
	 */
	public Boolean isProgress = false;

	/**
	 * Deep copy taken when a refresh starts, used to put the previous list back when the fetch
	 * yields null.
	 */
	public ArrayList<TweetData> alOldTweetFiltered = null;
	public ArrayList<TweetData> alTweetFiltered = null;

	public void refreshStart() {
		isProgress = true;
		ImageButton btnRefresh = (ImageButton) findViewById(R.id.ibRefresh);
		btnRefresh.setEnabled(false);
		pbProgress.setProgress(0);
		dlgModalless.show();

		// backup data tweet lama
		if (alTweetFiltered != null) {
			// Each element goes through the TweetData copy constructor, so later changes to the
			// live list's text fields do not reach the backup.
			alOldTweetFiltered = new ArrayList<TweetData>();
			for (int i = 0; i < alTweetFiltered.size(); i++)
				this.alOldTweetFiltered.add(new TweetData(alTweetFiltered
						.get(i))); // copy!
		}
	}

	public void refreshProgress(Integer tahap) {
		// A full run adds 10 + 30 + 30 + 30 = 100 to a bar that refreshStart set to 0.
		switch (tahap) {
		case 1:
			pbProgress.incrementProgressBy(10);
			break;
		case 2:
			pbProgress.incrementProgressBy(30);
			break;
		case 3:
			pbProgress.incrementProgressBy(30);
			break;
		case 4:
			pbProgress.incrementProgressBy(30);
			break;
		}

	}

	public void refreshEnd() {
		isProgress = false;
		// Reads the task's field rather than the onPostExecute argument; on a successful run both
		// hold the same list.
		alTweetFiltered = gtt.alTweetFiltered;// update data

		Log.d("yw", "selesai, update listview");
		this.dlgModalless.dismiss();

		if (this.alTweetFiltered != null) {
			ListView lv = (ListView) findViewById(R.id.listView1);
			UserItemAdapter adapter = new UserItemAdapter(this, R.layout.row,
					this.alTweetFiltered);
			lv.setAdapter(adapter);
			lv.invalidate();

			Log.d("yw", "Mulai eksekusi gss");
			// Only a non-null list starts the summary task, and the refresh button stays disabled
			// until streetStatusEnd enables it.
			gss = new GetStreetAndStatusTask();
			gss.lbActivity = this;
			gss.execute();
		} else // jika null, ya restore dari data lama
		{
			// enabled refesh
			ImageButton btnRefresh = (ImageButton) findViewById(R.id.ibRefresh);
			btnRefresh.setEnabled(true);
			Toast t2 = Toast
					.makeText(
							LalinBandung.this,
							"Connection error or Twitter is not responding, please retry later",
							Toast.LENGTH_LONG);
			t2.setGravity(Gravity.CENTER, 0, 0);
			t2.show();

			// restore dari data lama
			if (this.alOldTweetFiltered != null) {
				// Refilled from copies of the backup rather than the backup itself.
				alTweetFiltered = new ArrayList<TweetData>();
				for (int i = 0; i < this.alOldTweetFiltered.size(); i++)
					this.alTweetFiltered.add(new TweetData(this.alOldTweetFiltered
							.get(i))); // copy!
			}
		}
	}

	/**
	 * gss.adapter must already have been set by streetStatusStart.
	 */
	public void streetStatusProgress() {
		gss.adapter.notifyDataSetChanged();
	}

	public void streetStatusStart() {
		ListView lv = (ListView) findViewById(R.id.listView1);
		 // Takes the adapter already on the ListView, so notifications reach the list on screen,
		 // including after a restart.
		 gss.adapter = (UserItemAdapter) lv.getAdapter();
	}
	

	public void streetStatusEnd() {
		ImageButton btnRefresh = (ImageButton) findViewById(R.id.ibRefresh);
		btnRefresh.setEnabled(true);
	}

	private void refreshData() {
		Log.d("yw", "mulai refershdata");
		// eksekusi get data dari twitter
		gtt = new GetTweetTask();
		gtt.lbActivity = this;
		gtt.execute();
	}

	public void bRefreshClick(View v) {
		refreshData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		restoreMe();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Log.d("yw", "masuk on retain noncofig");

		// Detached so the tasks do not call back into the old activity; restoreMe reattaches them.
		if (gtt != null)
			// terminate link ke activity lama
			gtt.lbActivity = null;
		if (gss != null)
			gss.lbActivity = null;

		// Order is fixed: restoreMe reads task, list, progress flag, bar value, then the summary
		// task by index.
		Object[] arrObj = { gtt, alTweetFiltered, isProgress,
				pbProgress.getProgress(), gss };
		return arrObj;
	}

	private void restoreUI() {
		Log.d("yw", "masuk restoreUI");
		UserItemAdapter adapter = new UserItemAdapter(this, R.layout.row,
				this.alTweetFiltered);
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(adapter);
		lv.invalidate();
	}

	private void restoreMe() {
		Log.d("yw", "masuk restoreme");
		int jumProgress = 0;

		if (getLastNonConfigurationInstance() != null) {
			Object[] arrObj = (Object[]) getLastNonConfigurationInstance();
			gtt = (GetTweetTask) arrObj[0];
			if (gtt != null)
				gtt.lbActivity = this;
			// Unchecked casts; the entries follow the order built in
			// onRetainNonConfigurationInstance.
			alTweetFiltered = (ArrayList<TweetData>) arrObj[1];
			if (this.alTweetFiltered != null)
				restoreUI(); // ke UI
			isProgress = (Boolean) arrObj[2];
			// Kept in a local until the dialog and pbProgress exist further down.
			jumProgress = (Integer) arrObj[3];
			gss = (GetStreetAndStatusTask) arrObj[4];
			// Summaries still being worked out go on into the new list, with refresh disabled.
			if (gss != null && gss.getStatus() != AsyncTask.Status.FINISHED) {
				gss.lbActivity = this;
				streetStatusStart();
				ImageButton btnRefresh = (ImageButton) findViewById(R.id.ibRefresh);
				btnRefresh.setEnabled(false);
			}
		}

		// dialog
		dlgModalless = new Dialog(LalinBandung.this);
		dlgModalless.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgModalless.setContentView(R.layout.processdialog);
		Window w = dlgModalless.getWindow();
		w.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Not touch-modal and not dimmed, so the list stays usable while the bar shows at the
		// bottom.
		w.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		w.setGravity(Gravity.BOTTOM);
		pbProgress = (ProgressBar) dlgModalless.findViewById(R.id.pbLoading);

		dlgModalless.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Toast t = Toast.makeText(getApplicationContext(), "Cancelled",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				// A cancelled task skips refreshEnd, so this listener re-enables refresh and
				// clears isProgress itself.
				gtt.cancel(true);

				// enabled refesh
				ImageButton btnRefresh = (ImageButton) findViewById(R.id.ibRefresh);
				btnRefresh.setEnabled(true);

				isProgress = false;
			}
		});

		if (this.isProgress != null && this.isProgress == true) // was in
																// progress?
		{
			dlgModalless.show();
			// For example, a rotation after stage 2 retains 40, and the new bar resumes at 40.
			pbProgress.setProgress(jumProgress);

			// btn Refresh disable
			ImageButton btnRefresh = (ImageButton) findViewById(R.id.ibRefresh);
			btnRefresh.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("yw", "masuk destroy");

		dlgModalless.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("yw", "masuk pause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("yw", "masuk stop");

		// save data terakhir
		Log.d("yw", "masuk simpan");
		DbTweetData db = new DbTweetData(this.getApplication());
		db.open();
		// The table is emptied first, so it holds exactly the current list; with a null list it
		// stays empty.
		db.deleteAll(); //bersihkan
		if (alTweetFiltered!=null)
			db.insertArrTweets(this.alTweetFiltered);
		db.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("yw", "masuk onstart");
		// konstruktor sudah dipanggil. Jiga getLastNonConfigurationInstance()
		// sudah terpanggil, UI sudah di-load
		if (getLastNonConfigurationInstance() == null) // new instance, ayo
														// cari db
		{
			Log.d("yw", "masuk loading dari DB");
			// getDB
			DbTweetData db = new DbTweetData(this);
			db.open();
			alTweetFiltered = db.getArrTweets();
			db.close();

			if (alTweetFiltered != null) // load UI
				restoreUI();
		}
	}
}
