/*
 * Holds one tweet's author, text, time and summary. The string constructor parses Twitter's date
 * pattern and getStrCreatedAt writes the same pattern, so a round trip through text keeps the
 * time.
 */
package edu.valdenix.cs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TweetData {
	// Format Twitter
	private final String TWITTER = "EEE, dd MMM yyyy HH:mm:ss Z";

	public String userName;
	public String tweet;
	public Date createdAt;
	public String summary = "-:-";

	/**
	 * Copies field by field; the Date object is shared with the source, not duplicated.
	 */
	public TweetData(TweetData td) {
		this.userName = td.userName;
		this.tweet = td.tweet;
		this.summary = td.summary;
		this.createdAt = td.createdAt;
	}
	
	public TweetData(String userName, String tweet, String createdAt, String summary) throws ParseException {
		this.userName = userName.trim();
		this.tweet = tweet.trim();
		this.summary = summary;
		SimpleDateFormat sf = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
		sf.setLenient(true);
		// Lenient parsing rolls out-of-range fields over instead of rejecting them; unparseable
		// text throws ParseException to the caller.
		this.createdAt = sf.parse(createdAt);
	}
	
	public TweetData(String userName, String tweet, Date createdAt, String summary) {
		this.userName = userName;
		this.tweet = tweet;
		this.summary = summary;
		this.createdAt = createdAt;
	}

	public String getStrCreatedAt() {
		// English names, as the parsing constructor reads them back.
		SimpleDateFormat postFormater = new SimpleDateFormat(TWITTER, Locale.ENGLISH);
		return postFormater.format(createdAt);
	}

	@Override
	public TweetData clone() {
		return new TweetData(this.userName, this.tweet, this.createdAt,
				this.summary);
	}

}
