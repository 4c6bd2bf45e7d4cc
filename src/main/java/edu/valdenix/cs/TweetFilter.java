/*
 * Keeps only tweets of four or more characters that are not retweets and do not come from three
 * excluded account names.
 */
package edu.valdenix.cs;

import java.util.ArrayList;

public class TweetFilter {

	public TweetFilter() {
	}

	public ArrayList<TweetData> filter(ArrayList<TweetData> arrInput) {
		ArrayList<TweetData> alOut = new ArrayList<TweetData>();

		for (TweetData td : arrInput) {
			// The length check runs first, so substring(0, 2) cannot fail; "RT @x hi" is dropped.
			if ((td.tweet.length() >= 4)
					&& !(td.userName.equals("BdgUpdate"))
					&& !((td.userName.equals("infoBandung")))
					&& !((td.userName.equals("Infobandung")))
					&& !((td.tweet.substring(0, 2).equals("RT")))) {
				alOut.add(td);
			}

		}

		return alOut;
	}

}
