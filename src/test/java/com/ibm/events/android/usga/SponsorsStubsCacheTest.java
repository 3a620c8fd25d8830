/*
 * Covers three home-screen paths. The sponsorship logo opens the IBM dialog showing the msg_ibm
 * text served in main.xml. A stub_news setting sends the fourth grid button to StubActivity when
 * the setting is plain text, and to StubWebActivity when it is a URL. cleanCache deletes the
 * oldest cache files until their total fits the int_max_cache preference.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.TextView;

import com.ibm.events.android.core.webview.WebViewEx;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SponsorsStubsCacheTest {

	@Test
	public void sponsorshipLogoOpensTheIbmDialogWithItsSetting() throws Exception {
		AppRunner.feeds("main.xml", "<settings><version>1.0</version><active>1</active><msg_ibm>Served IBM text</msg_ibm></settings>");
		Activity home = AppRunner.startApp();
		home.findViewById(R.id.sponsorshipLogo).performClick();
		// The dialog shows up under the tag dialog some time after the click, so the test waits
		// before casting.
		AppRunner.waitUntil(() -> ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment dialog = (DialogFragment) ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals(IBMDialogFragment.TYPE_IBM, ((IBMDialogFragment) dialog).getType());
		assertEquals("Served IBM text", ((TextView) dialog.getView().findViewById(R.id.dialog_info)).getText().toString());
	}

	/**
	 * Serves main.xml with the given stub_news value plus a stub.html page, starts the app, clicks
	 * grid position 3 and returns the intent that click starts.
	 */
	private static Intent newsButton(String stub) throws Exception {
		AppRunner.feeds("main.xml", "<settings><version>1.0</version><active>1</active><stub_news>" + stub + "</stub_news></settings>",
				"stub.html", "<html><body>Coming soon</body></html>");
		Activity home = AppRunner.startApp();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// All nine buttons must be laid out before a child can be clicked.
		AppRunner.waitUntil(() -> grid.getChildCount() == 9);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void stubbedSectionOpensItsTextOrItsPage() throws Exception {
		// Text that is not a URL goes to StubActivity, which shows it in stub_detail.
		Intent text = newsButton("News returns on Thursday");
		assertEquals(StubActivity.class.getName(), text.getComponent().getClassName());
		StubActivity stub = AppRunner.open(StubActivity.class, text).get();
		assertEquals("News returns on Thursday", ((TextView) stub.findViewById(R.id.stub_detail)).getText().toString());

		// A URL goes to StubWebActivity, which loads it.
		Intent page = newsButton("http://localhost:8765/stub.html");
		assertEquals(StubWebActivity.class.getName(), page.getComponent().getClassName());
		StubWebActivity web = AppRunner.open(StubWebActivity.class, page).get();
		WebViewEx view = (WebViewEx) web.findViewById(android.R.id.primary);
		AppRunner.waitUntil(() -> "http://localhost:8765/stub.html".equals(shadowOf(view).getLastLoadedUrl()));
	}

	@Test
	public void cleanCacheRemovesTheOldestFilesUntilUnderTheLimit() throws Exception {
		// TeeTimesActivity only serves as the activity that cleanCache takes.
		Activity a = AppRunner.open(TeeTimesActivity.class, new Intent()).get();
		// A limit of 2500 against four files of 1000 each works out as follows. Deleting f0 alone
		// leaves 3000, still over the limit. Deleting f0 and f1 leaves 2000, which fits.
		a.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).edit().putString("int_max_cache", "2500").commit();
		File cache = a.getCacheDir();
		// Empties the cache first so that no other files count toward the total.
		for (File f : cache.listFiles())
			f.delete();
		long now = System.currentTimeMillis();
		File[] files = new File[4];
		for (int i = 0; i < 4; i++) {
			files[i] = new File(cache, "f" + i);
			Files.write(files[i].toPath(), new byte[1000]);
			// f0 is four minutes old and f3 one minute old, so oldest first the order is f0, f1,
			// f2, f3.
			files[i].setLastModified(now - (4 - i) * 60000L);
		}
		((UsgaApplication) a.getApplication()).cleanCache((TeeTimesActivity) a);
		// Waits for f1, the second oldest, to be removed, then checks that f0 went too and that
		// the two newest remain.
		AppRunner.waitUntil(() -> !files[1].exists());
		assertFalse(files[0].exists());
		assertTrue(files[2].exists());
		assertTrue(files[3].exists());
	}
}
