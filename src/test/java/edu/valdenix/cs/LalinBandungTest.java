/*
 * Drives the LalinBandung activity under Robolectric the way a user would, through Phone's launch,
 * refresh, back, rotate and leave helpers. Fetches reach a SearchServer that answers from a
 * temporary tweets file, and save() seeds the app's database directly. Each test then checks the
 * rows shown as "user | time | summary | tweet", whether the refresh button is enabled, the
 * loading dialog and its progress, and the toasts.
 */
package edu.valdenix.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ProgressBar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;
import twitter.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class LalinBandungTest {
	/**
	 * The row that dago() and the first served tweet both produce: 07:30:00Z on 18 Dec 2012 is
	 * shown as "7:30:00 18 Dec 12", followed by the summary and then the tweet.
	 */
	private static final String DAGO = "budi | 7:30:00 18 Dec 12 | jl dago:macet | lalinbdg jl dago macet";
	private SearchServer search;

	@After
	public void stopSearch() {
		if (search != null)
			search.stop();
	}

	/**
	 * Writes one tweet per line in the "time TAB user TAB text" form that SearchServer reads, and
	 * replaces this test's server.
	 */
	private void serve(String... tweets) throws Exception {
		Path file = Files.createTempFile("tweets", ".txt");
		Files.write(file, Arrays.asList(tweets));
		search = new SearchServer(file);
	}

	/**
	 * Puts one tweet straight into the app's database, so the next launch shows it as a stored row
	 * without any fetch.
	 */
	private static void save(TweetData td) {
		DbTweetData db = new DbTweetData(RuntimeEnvironment.getApplication());
		db.open();
		db.insertArrTweets(new ArrayList<TweetData>(Arrays.asList(td)));
		db.close();
	}

	private static TweetData dago() {
		// 1355815800000 ms is 2012-12-18T07:30:00Z, the same instant as the served "budi" line, so
		// saved and fetched rows compare equal to DAGO.
		return new TweetData("budi", "lalinbdg jl dago macet", new Date(1355815800000L), "jl dago:macet");
	}

	private static boolean refreshEnabled(ActivityController<LalinBandung> app) {
		return app.get().findViewById(R.id.ibRefresh).isEnabled();
	}

	private static ProgressBar bar() {
		// Needs a dialog to have been shown already; otherwise getLatestDialog() is null and this
		// throws.
		return (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.pbLoading);
	}

	@Test
	public void opensEmptyThenShowsSavedTweets() {
		ActivityController<LalinBandung> app = Phone.launch();
		assertTrue(refreshEnabled(app));
		assertEquals(0, Phone.rows(app.get()).size());
		app.pause().stop().destroy();

		save(dago());
		// A fresh launch after destroy reads the rows back from the database.
		assertEquals(Arrays.asList(DAGO), Phone.rows(Phone.launch().get()));
	}

	@Test
	public void refreshShowsFilteredTweetsWithSummaries() throws Exception {
		// Only two of these survive: BdgUpdate's tweet and the retweet are filtered out, and
		// siti's 07:45 tweet is listed above budi's 07:30 one.
		serve("2012-12-18T07:30:00Z\tbudi\tlalinbdg jl dago macet",
				"2012-12-18T07:45:00Z\tsiti\tmacet jalan pasteur arah tol #lalinbdg",
				"2012-12-18T07:50:00Z\tBdgUpdate\tlalinbdg jl riau padat",
				"2012-12-18T07:55:00Z\tani\tRT @x: lalinbdg dago padat");
		ActivityController<LalinBandung> app = Phone.launch();
		Phone.refresh(app);
		assertFalse(refreshEnabled(app));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Runs the fetch, the summary work and their queued callbacks until nothing is left.
		Phone.waitIdle();
		assertEquals(Arrays.asList(
				"siti | 7:45:00 18 Dec 12 | jl pasteur arah tol ... ::macet | macet jalan pasteur arah tol #lalinbdg",
				DAGO), Phone.rows(app.get()));
		assertEquals(100, bar().getProgress());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(refreshEnabled(app));
	}

	@Test
	public void failedRefreshKeepsRows() throws Exception {
		save(dago());
		// No server is started here, so the request fails to connect.
		ActivityController<LalinBandung> app = Phone.launch();
		Phone.refresh(app);
		Phone.waitIdle();
		assertEquals("Connection error or Twitter is not responding, please retry later",
				ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(DAGO), Phone.rows(app.get()));
		assertTrue(refreshEnabled(app));

		serve(); // answers, but with no results, which GetTweet2 refuses
		Phone.refresh(app);
		Phone.waitIdle();
		// The second failure raises a second toast; the stored row still stands.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList(DAGO), Phone.rows(app.get()));
	}

	@Test
	public void backCancelsLoading() throws Exception {
		save(dago());
		serve("2012-12-18T07:45:00Z\tsiti\tlalinbdg jl pasteur padat");
		ActivityController<LalinBandung> app = Phone.launch();
		List<Runnable> fetches = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(fetches::add); // holds the fetch until Back is pressed
		Phone.refresh(app);
		// Returns true only because the loading dialog is showing.
		assertTrue(Phone.back());
		assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
		assertTrue(refreshEnabled(app));
		// Running the held fetch after the cancel leaves the rows unchanged, so siti's tweet never
		// appears.
		fetches.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(DAGO), Phone.rows(app.get()));
	}

	/** Taps refresh and waits until the fetch of one tweet has run; its callbacks stay queued. */
	private ActivityController<LalinBandung> fetchedDago() throws Exception {
		serve("2012-12-18T07:30:00Z\tbudi\tlalinbdg jl dago macet");
		ActivityController<LalinBandung> app = Phone.launch();
		Phone.refresh(app);
		// Only waits for the serial executor, without idling the main looper, so the fetch's
		// posted callbacks stay queued.
		while (Phone.backgroundBusy())
			Thread.sleep(10);
		return app;
	}

	@Test
	public void rotationCarriesTheLoading() throws Exception {
		ActivityController<LalinBandung> app = fetchedDago();
		LalinBandung before = app.get();
		while (bar().getProgress() == 0) // up to the first stage, leaving the fetch's result queued
			shadowOf(Looper.getMainLooper()).runOneTask();
		Phone.rotate(app);

		assertNotSame(before, app.get());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The recreated activity shows the same progress the old dialog had reached.
		assertEquals(10, bar().getProgress());
		assertFalse(refreshEnabled(app));
		Phone.waitIdle();
		assertEquals(Arrays.asList(DAGO), Phone.rows(app.get()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rotationCarriesTheSummaries() throws Exception {
		ActivityController<LalinBandung> app = fetchedDago();
		LalinBandung before = app.get();
		List<Runnable> summaries = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(summaries::add); // holds the summaries until after the turn
		// Delivers the fetch result; the summary task it starts lands in the held list rather than
		// running.
		shadowOf(Looper.getMainLooper()).idle();
		Phone.rotate(app);

		assertFalse(refreshEnabled(app));
		summaries.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(DAGO), Phone.rows(app.get()));
		assertTrue(refreshEnabled(app));
		// The summaries finish in the new activity; the destroyed one keeps its disabled button.
		assertFalse(before.findViewById(R.id.ibRefresh).isEnabled());
	}

	@Test
	public void rowsSavedOnStopComeBack() {
		save(dago());
		ActivityController<LalinBandung> app = Phone.launch();
		Phone.leave(app);
		assertEquals(Arrays.asList(DAGO), Phone.rows(app.get()));
	}

	@Test
	@Config(qualifiers = "in-rID")
	public void rowsComeBackOnAnIndonesianPhone() {
		save(dago());
		ActivityController<LalinBandung> app = Phone.launch();
		app.pause().stop().destroy();
		assertEquals(Arrays.asList(DAGO), Phone.rows(Phone.launch().get()));
	}
}
