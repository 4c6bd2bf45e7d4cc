/*
 * Unit checks of the text rules, away from the screen. GetStreetAndStatus turns a tweet into a
 * summary string. GetTweet2.parser turns a search JSON body into TweetData. TweetFilter drops
 * unwanted tweets.
 */
package edu.valdenix.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final GetStreetAndStatus gss = new GetStreetAndStatus();

	private void summary(String tweet, String expected) {
		// The tweet is the assertion message, so a failure names its input.
		assertEquals(tweet, expected, gss.process(tweet));
	}

	@Test
	public void summaryForms() {
		// Street then status gives "street:status". Status before a street gives "street ...
		// ::status". No street word gives ":::". No status gives an empty string. A question mark
		// adds " [?]" after lowercasing.
		summary("jl dago macet", "jl dago:macet");
		summary("macet jalan dago", "jl dago ... ::macet");
		summary("dago padat", "dago:::padat");
		summary("cuaca cerah?", "");
		summary("Jl Dago MACET?", "jl dago:macet [?]");
	}

	@Test
	public void summaryRules() {
		// Mentions, clock times and retweeted text ahead of the last street do not end up in the
		// summary.
		summary("jl riau @budi jl dago macet", "jl dago:macet");
		summary("jl riau 17:05 jl dago macet", "jl dago:macet");
		summary("jl riau padat rt @x: jl dago macet", "jl dago:macet");
		// A long street is cut to five words after "jl", followed by "...".
		summary("jl a b c d e f g macet", "jl a b c d e...:macet");
		summary("jalur dago macet", "jalur dago:macet");
		summary("jalur cepat macet", "jalur cepat:::macet");
		summary("macet arah dago", "arah dago ... ::macet");
		// "kedua" between the status and "arah" leaves no summary at all.
		summary("macet kedua arah dago", "");
		summary("hindari pasteur cihampelas dulu", "pasteur cihampelas:::hindari");
		summary("macetnya pasteur cihampelas dulu", "pasteur cihampelas:::macetnya");
	}

	private static String result(String fields) {
		// Its created_at is the instant 1355815800000 ms that the final assertion expects.
		return "{\"created_at\":\"Tue, 18 Dec 2012 07:30:00 +0000\"," + fields + "}";
	}

	/**
	 * Passes only when a ParseException is thrown; no exception reaches fail(), and any other
	 * exception class fails the equality check.
	 */
	private static void refused(String body) {
		try {
			new GetTweet2().parser(body);
			fail(body);
		} catch (Exception e) {
			assertEquals(ParseException.class, e.getClass());
		}
	}

	@Test
	public void parser() throws Exception {
		refused("[]");
		refused("{\"results\":[]}");
		// The second result has no from_user and is dropped. Extra fields such as metadata and geo
		// are ignored, and the order of results is kept.
		String body = "{\"completed_in\":0.1,\"results\":["
				+ result("\"metadata\":{\"result_type\":\"recent\"},\"geo\":{\"type\":\"Point\"},\"from_user\":\"budi\",\"text\":\"jl dago macet\"") + ","
				+ result("\"text\":\"no user\"") + ","
				+ result("\"from_user\":\"sari\",\"geo\":null,\"text\":\"jl riau padat\",\"metadata\":{\"result_type\":\"recent\"}") + ","
				+ result("\"from_user\":\"andi\",\"text\":\"jl asia afrika lancar\"") + "]}";
		List<String> read = new ArrayList<String>();
		for (TweetData td : new GetTweet2().parser(body))
			read.add(td.userName + ": " + td.tweet);
		assertEquals(Arrays.asList("budi: jl dago macet", "sari: jl riau padat", "andi: jl asia afrika lancar"), read);
		assertEquals(1355815800000L, new GetTweet2().parser(body).get(0).createdAt.getTime());
	}

	@Test
	public void filter() throws Exception {
		ArrayList<TweetData> in = new ArrayList<TweetData>();
		// Only budi's street tweet is kept. "abc" is dropped, as are BdgUpdate and infoBandung in
		// either case, and the retweet.
		for (String[] t : new String[][] { { "budi", "jl dago macet" }, { "budi", "abc" },
				{ "BdgUpdate", "jl riau padat" }, { "infoBandung", "jl riau padat" },
				{ "Infobandung", "jl riau padat" }, { "budi", "RT @x jl riau padat" } })
			in.add(new TweetData(t[0], t[1], "Tue, 18 Dec 2012 07:30:00 +0000", ""));
		List<String> kept = new ArrayList<String>();
		for (TweetData td : new TweetFilter().filter(in))
			kept.add(td.userName + ": " + td.tweet);
		assertEquals(Arrays.asList("budi: jl dago macet"), kept);
	}
}
