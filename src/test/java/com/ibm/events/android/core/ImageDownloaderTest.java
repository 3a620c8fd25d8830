/*
 * Serves a small red PNG, has an ImageDownloader load it into an ImageView while saving it to a
 * cache file, then serves an empty folder and checks that a second downloader fills another view
 * from that file alone. The end of the first download is detected by polling the view's drawable,
 * while the second result is read at once.
 */
package com.ibm.events.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ibm.events.android.usga.AppRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDownloaderTest {

	@Test
	public void downloadsIntoTheViewAndTheCacheFileThenReusesTheFile() throws Exception {
		Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFFF0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// With no name and content pairs, feeds() serves an empty temporary folder; the image goes
		// into its img subfolder afterwards, which write creates.
		File served = AppRunner.feeds();
		AppRunner.write(served, "img/red.png", png.toByteArray());

		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File cache = new File(a.getCacheDir(), "red.png");
		ImageView first = new ImageView(a);
		new ImageDownloader(Bitmap.CompressFormat.PNG).download("http://localhost:8765/img/red.png", first, cache);
		AppRunner.waitUntil(() -> first.getDrawable() instanceof BitmapDrawable);
		assertEquals(4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertTrue(cache.exists());

		// Once the image is no longer served, a new downloader still shows it from the cache file.
		AppRunner.feeds();
		ImageView second = new ImageView(a);
		new ImageDownloader().download("http://localhost:8765/img/red.png", second, cache);
		// There is no wait here, so the cached image is expected to be on the view before download
		// returns.
		Bitmap shown = ((BitmapDrawable) second.getDrawable()).getBitmap();
		assertEquals(0xFFFF0000, shown.getPixel(1, 1));
	}
}
