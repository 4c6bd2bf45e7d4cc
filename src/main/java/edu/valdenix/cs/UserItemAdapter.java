/*
 * Binds each TweetData in the list to a row layout, filling the header, time, tweet and summary
 * text views.
 */
package edu.valdenix.cs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UserItemAdapter extends ArrayAdapter<TweetData> {

	/**
	 * Same list object handed to ArrayAdapter, so changes made to it show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<TweetData> alTweetData;

	public UserItemAdapter(Context con, int textViewResourceId,
			ArrayList<TweetData> alData) {
		super(con, textViewResourceId, alData);
		this.alTweetData = alData;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses a recycled row when one is given; only a null convertView inflates a new row.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row, null);
		}

		TweetData td = alTweetData.get(pos);
		if (td != null) {
			TextView tvHeader = (TextView) v.findViewById(R.id.header);
			TextView tvHeaderTime = (TextView) v.findViewById(R.id.header_time);
			TextView tvTweet = (TextView) v.findViewById(R.id.tweet);
			TextView tvSummary = (TextView) v.findViewById(R.id.tvSummary);

			// kita format dulu time
			SimpleDateFormat formatter = new SimpleDateFormat("H:mm:ss d MMM yy", Locale.ENGLISH);
			String strDate = formatter.format(td.createdAt);
			tvHeader.setText(td.userName + " ");
			tvHeaderTime.setText(strDate);
			tvTweet.setText(td.tweet);
			tvSummary.setText(td.summary);
		}
		return v;
	}
}
