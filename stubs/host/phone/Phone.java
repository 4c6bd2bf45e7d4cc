/*
 * Stand-in for the phone's screen and keys, for the start command: not a test. It starts the
 * search stand-in on the tweets file named by its argument, opens LalinBandung as the launcher
 * does, then takes the user's actions from standard input, one a line, and after each prints what
 * the screen shows and saves it as screen-N.png.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import edu.valdenix.cs.LalinBandung;
import edu.valdenix.cs.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import twitter.SearchServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	public static void main(String[] args) {
		System.setProperty("phone.tweets", args[0]);
		Result result = new JUnitCore().run(Phone.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void use() throws Exception {
		SearchServer search = new SearchServer(Paths.get(System.getProperty("phone.tweets")));
		ActivityController<LalinBandung> app = launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		int toasts = 0;
		String action = "start";
		for (int step = 0; action != null && !action.equals("quit"); step++) {
			switch (action) {
			case "refresh": refresh(app); break;
			case "wait": waitIdle(); break;
			case "back": if (!back()) action = "quit"; break;
			case "rotate": rotate(app); break;
			case "leave": leave(app); break;
			case "start": break;
			default: System.out.println("unknown action: " + action);
			}
			if ("quit".equals(action))
				break;
			List<Toast> shown = shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
			System.out.println("== " + action);
			System.out.println(screen(app.get()));
			for (Toast t : shown.subList(toasts, shown.size()))
				System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(t), "text"));
			toasts = shown.size();
			snap(app.get(), "screen-" + step + ".png");
			action = in.readLine();
		}
		app.pause().stop().destroy();
		search.stop();
	}

	/** Opens the manifest's launcher activity: create, start, resume. */
	public static ActivityController<LalinBandung> launch() {
		Application a = RuntimeEnvironment.getApplication();
		Intent launcher = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
		return Robolectric.buildActivity(LalinBandung.class, launcher).setup();
	}

	/** Taps the refresh button. */
	public static void refresh(ActivityController<LalinBandung> app) {
		app.get().findViewById(R.id.ibRefresh).performClick();
	}

	/**
	 * True while a background task of the app has not ended: AsyncTask.execute() runs them one at a
	 * time, and the serial executor holds the one it runs from execute() until after its result is
	 * posted. (The pool's task counts miss a task while it is handed to an idle thread.)
	 */
	public static boolean backgroundBusy() {
		synchronized (AsyncTask.SERIAL_EXECUTOR) {
			return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null;
		}
	}

	/** Lets the app run until its background tasks and the callbacks they post are done. */
	public static void waitIdle() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!backgroundBusy() && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			Thread.sleep(20);
		}
		throw new IllegalStateException("the app is still busy");
	}

	/** The Back key: cancels the loading dialog when it shows; false when it would close the app. */
	public static boolean back() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			return false;
		d.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** Turns the phone: a configuration change that recreates the activity. */
	public static void rotate(ActivityController<LalinBandung> app) {
		Configuration c = new Configuration(app.get().getResources().getConfiguration());
		c.orientation = c.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		int width = c.screenWidthDp;
		c.screenWidthDp = c.screenHeightDp;
		c.screenHeightDp = width;
		app.configurationChange(c);
	}

	/** Home, then back to the app. */
	public static void leave(ActivityController<LalinBandung> app) {
		app.pause().stop().restart().resume();
	}

	/** Each row as its views show it: user, time, summary and tweet, split by " | ". */
	public static List<String> rows(Activity a) {
		ListView list = a.findViewById(R.id.listView1);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(text(row, R.id.header).trim() + " | " + text(row, R.id.header_time) + " | "
					+ text(row, R.id.tvSummary) + " | " + text(row, R.id.tweet));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String screen(Activity a) {
		StringBuilder s = new StringBuilder("refresh: ")
				.append(a.findViewById(R.id.ibRefresh).isEnabled() ? "enabled" : "disabled");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			s.append("\nloading: ").append(((ProgressBar) d.findViewById(R.id.pbLoading)).getProgress()).append('%');
		for (String row : rows(a))
			s.append("\nrow: ").append(row);
		return s.toString();
	}

	/** Draws the activity's window, and the loading dialog at its bottom, into a PNG. */
	private static void snap(Activity a, String file) throws Exception {
		Configuration screen = a.getResources().getConfiguration();
		float density = a.getResources().getDisplayMetrics().density;
		int w = Math.round(screen.screenWidthDp * density), h = Math.round(screen.screenHeightDp * density);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		measure(a.getWindow().getDecorView(), w, h, View.MeasureSpec.EXACTLY);
		a.getWindow().getDecorView().draw(c);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View v = d.getWindow().getDecorView();
			c.translate(0, h - measure(v, w, h, View.MeasureSpec.AT_MOST));
			v.draw(c);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static int measure(View v, int w, int h, int mode) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, mode));
		v.layout(0, 0, w, v.getMeasuredHeight());
		return v.getMeasuredHeight();
	}
}
