package com.ibm.events.android.usga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import feedserver.FeedServer;

/** Drives the app as its host does: feed server stand-in, activities, background downloads. */
public final class AppRunner {

	private AppRunner() {
	}

	/** Serves the sample feeds of stubs/feeds. */
	public static void sampleFeeds() throws IOException {
		FeedServer.serve(FeedServer.DEFAULT_ROOT);
	}

	/** Serves a fresh folder holding the given files (name, content pairs) and returns it. */
	public static File feeds(String... namesAndContents) throws IOException {
		// Every call serves a new temp folder. Called with no names, it serves an empty folder,
		// which stops serving earlier files.
		File dir = Files.createTempDirectory("feeds").toFile();
		for (int i = 0; i < namesAndContents.length; i += 2)
			write(dir, namesAndContents[i], namesAndContents[i + 1].getBytes("UTF-8"));
		FeedServer.serve(dir);
		return dir;
	}

	public static void write(File dir, String name, byte[] content) throws IOException {
		File f = new File(dir, name);
		// Needed for names holding subfolders, such as "img/red.png".
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content);
	}

	/** Runs the main looper until the condition holds; background tasks run meanwhile. */
	public static void waitUntil(BooleanSupplier condition) {
		// 15 s overall with 20 ms pauses. The main looper is idled on every pass so results posted
		// back by background tasks are delivered before the check.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher, waits for the main feed and opens the screen it starts. */
	public static <T extends Activity> T startApp() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = waitForStart(loading);
		// Whatever the launcher started, Home is built with its intent; the target class is not
		// checked.
		return (T) Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}

	public static Intent waitForStart(Activity from) {
		Intent[] next = new Intent[1];
		// The array lets the lambda store the intent, which getNextStartedActivity hands out only
		// once.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The texts of the shown TextViews, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides all its children too; empty TextViews are skipped.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** A scores row as the feed carries it: the inverse of the shift that ScoreCrypt undoes. */
	public static String encodeRow(String key, String... fields) {
		// Rows always carry 29 fields joined by 28 pipes; unset fields stay empty. More than 29
		// fields makes the copy throw.
		String[] all = new String[29];
		java.util.Arrays.fill(all, "");
		System.arraycopy(fields, 0, all, 0, fields.length);
		String row = String.join("|", all);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < row.length(); i++) {
			char c = row.charAt(i) == ' ' ? '?' : row.charAt(i);
			// Each character is lowered by half the last decimal digit of the matching key
			// character's code, cycling through the key. For key "3719" ('3' is code 51, '7' 55,
			// '1' 49, '9' 57) the shifts are 0, 2, 4, 3, so an 'A' in the second position becomes
			// '?'. Spaces become '?' before the shift.
			out.append((char) (c - (key.charAt(i % key.length()) % 10) / 2));
		}
		// Escaping comes after shifting because a shifted character can land on '<', '>' or '&'
		// and break the surrounding XML.
		return out.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Answers every request with a body that breaks off part way, as a dropped connection does; returns its base URL. */
	public static String droppingServer() throws IOException {
		// Port 0 lets the system pick a free port; the chosen one is read back for the URL.
		java.net.ServerSocket server = new java.net.ServerSocket(0);
		Thread thread = new Thread(() -> {
			while (true)
				try (java.net.Socket s = server.accept()) {
					s.getInputStream().read(new byte[4096]);
					// The header promises a 0x400 (1024) byte chunk but sends only 10 bytes before
					// try-with-resources closes the socket, so the client sees a truncated body.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n0123456789".getBytes("US-ASCII"));
				} catch (IOException e) {
					// An accept or I/O failure ends the serving thread; being a daemon, it never
					// keeps the JVM alive.
					return;
				}
		});
		thread.setDaemon(true);
		thread.start();
		return "http://localhost:" + server.getLocalPort() + "/";
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity a, File file) throws IOException {
		View root = a.getWindow().getDecorView();
		int w = 480, h = 800;
		// The decor view is measured and laid out at a fixed 480x800 before drawing, so the bitmap
		// has content at that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
