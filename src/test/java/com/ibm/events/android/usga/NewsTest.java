/*
 * Drives the news screen through a two-article feed. The list shows each article's title and
 * abstract, and the first thumbnail loads and is cached. The second thumbnail comes from a server
 * whose download breaks off, and it never reaches the cache. Clicking the second row starts the
 * article screen, which loads the article's mobileurl rather than its url.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.ibm.events.android.core.NewsItem;
import com.ibm.events.android.core.webview.WebViewEx;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {

	@Test
	public void listsArticlesWithThumbnailsAndOpensTheArticle() throws Exception {
		// The second article's thumbnail URL is this string with t2.png appended. The first
		// article's thumbnail is served from port 8765 using the t1.png written below.
		String dropping = AppRunner.droppingServer();
		File dir = AppRunner.feeds("news.xml", "<news>"
				+ "<article id=\"a1\"><title>First</title><abstract>One</abstract><thumbUrl>http://localhost:8765/t1.png</thumbUrl>"
				+ "<url>http://localhost:8765/a1.html</url><mobileurl>http://localhost:8765/m/a1.html</mobileurl></article>"
				+ "<article id=\"a2\"><title>Second</title><abstract>Two</abstract><thumbUrl>" + dropping + "t2.png</thumbUrl>"
				+ "<url>http://localhost:8765/a2.html</url><mobileurl>http://localhost:8765/m/a2.html</mobileurl></article></news>");
		// t1.png goes into the directory returned by AppRunner.feeds, next to news.xml.
		AppRunner.write(dir, "t1.png", Files.readAllBytes(new File("stubs/feeds/news/n1.png").toPath()));
		NewsActivity a = AppRunner.open(NewsActivity.class, new Intent()).get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// Rows appear only after the feed is read, so the asserts wait for exactly two children.
		AppRunner.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("[First, One]", AppRunner.texts(list.getChildAt(0)).toString());
		assertEquals("[Second, Two]", AppRunner.texts(list.getChildAt(1)).toString());

		ImageView thumb = (ImageView) list.getChildAt(0).findViewById(R.id.newsItemThumb);
		AppRunner.waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);
		assertEquals(96, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		// The cache file name is the item class name followed by the article id (here a1), plus
		// .jpg.
		assertTrue(new File(a.getCacheDir(), "com.ibm.events.android.core.NewsItema1.jpg").length() > 0);
		// A thumbnail whose download breaks off is not left in the cache.
		ImageView thumb2 = (ImageView) list.getChildAt(1).findViewById(R.id.newsItemThumb);
		AppRunner.waitUntil(() -> thumb2.getDrawable() instanceof BitmapDrawable);
		assertEquals(false, new File(a.getCacheDir(), "com.ibm.events.android.core.NewsItema2.jpg").exists());
		File broken = new File(a.getCacheDir(), "thumb2.jpg");
		// Calling loadImageFromURL directly with a null URL, after marking the image available,
		// checks that a failed load returns false and leaves no file at the target.
		NewsItem second = (NewsItem) list.getItemAtPosition(1);
		second.setImageAvailable(true);
		assertEquals(false, second.loadImageFromURL(null, broken, true));
		assertEquals(false, broken.exists());

		// Position 1 and id 1 pick the second row, so the started intent has to carry article a2.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
		NewsWebViewActivity page = AppRunner.open(NewsWebViewActivity.class, article).get();
		WebViewEx web = (WebViewEx) page.findViewById(android.R.id.primary);
		// The web view has to reach the mobileurl (m/a2.html), not the plain url.
		AppRunner.waitUntil(() -> "http://localhost:8765/m/a2.html".equals(shadowOf(web).getLastLoadedUrl()));
	}
}
