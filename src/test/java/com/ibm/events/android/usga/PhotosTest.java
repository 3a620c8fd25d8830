/*
 * Checks the photo gallery using a three-photo feed, each photo with its own local image. The
 * pager fills with three pages, and the caption line joins caption and credit as "Caption n -
 * Photo by Credit n". The next and previous buttons move the pager one page and update the
 * caption. The first page's image view ends up holding a bitmap 120 pixels wide.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.events.android.core.ViewPagerEx;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

	/**
	 * Builds one photo element whose order, image name, caption and credit all use n. For example,
	 * photo(2) points at p2.png with Caption 2 and Credit 2.
	 */
	private static String photo(int n) {
		return "<photo order=\"" + n + "\"><large>http://localhost:8765/p" + n + ".png</large>"
				+ "<caption>Caption " + n + "</caption><credit>Credit " + n + "</credit></photo>";
	}

	@Test
	public void pagesThroughThePhotosWithTheirCaptions() throws Exception {
		File dir = AppRunner.feeds("photos.xml", "<photos>" + photo(1) + photo(2) + photo(3) + "</photos>");
		// Writes p1.png to p3.png next to photos.xml, so each large URL on port 8765 has an image
		// to serve.
		for (int n = 1; n <= 3; n++)
			AppRunner.write(dir, "p" + n + ".png", Files.readAllBytes(new File("stubs/feeds/photos/p" + n + ".png").toPath()));
		PhotosActivity a = AppRunner.open(PhotosActivity.class, new Intent()).get();
		ViewPagerEx pager = (ViewPagerEx) a.findViewById(R.id.viewpager);
		TextView caption = (TextView) a.findViewById(R.id.dynamicmessaging);
		AppRunner.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// Waits for the caption on its own, since a filled adapter does not by itself show that
		// the caption text has been written.
		AppRunner.waitUntil(() -> caption.getText().length() > 0);
		assertEquals("Caption 1 - Photo by Credit 1", caption.getText().toString());

		a.findViewById(R.id.photo_next).performClick();
		AppRunner.waitUntil(() -> pager.getCurrentItem() == 1);
		assertEquals("Caption 2 - Photo by Credit 2", caption.getText().toString());
		a.findViewById(R.id.photo_prev).performClick();
		AppRunner.waitUntil(() -> pager.getCurrentItem() == 0);
		assertEquals("Caption 1 - Photo by Credit 1", caption.getText().toString());

		// Takes the first child of the pager's first child as page 0's image view. The wait
		// requires the decoded bitmap to reach width 120.
		ImageView page = (ImageView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0);
		AppRunner.waitUntil(() -> page.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 120);
	}
}
