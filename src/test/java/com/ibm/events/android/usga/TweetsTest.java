/*
 * Checks that the tweets screen reads a two-entry tweets feed from a test folder and lists each
 * entry in feed order. Each row must show the full name, the @-prefixed user name, the status text
 * and the time, and the first row must then show its avatar image.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets Robolectric decode real image bytes, which the avatar width check at
 * the end relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TweetsTest {

	@Test
	public void listsTheTweetsWithTheirAvatars() throws Exception {
		File dir = AppRunner.feeds("tweets.xml", "<tweets>"
				+ "<tweet><username>ann</username><fullname>Ann Lee</fullname><status>Birdie on 18</status>"
				+ "<status_formatted_time>1:00 PM</status_formatted_time><bio_url>http://localhost:8765/ann.png</bio_url></tweet>"
				+ "<tweet><username>bo</username><fullname>Bo Kim</fullname><status>&lt;b&gt;Par&lt;/b&gt; save</status>"
				+ "<status_formatted_time>1:05 PM</status_formatted_time><bio_url>http://localhost:8765/bo.png</bio_url></tweet></tweets>");
		// Only ann.png is written, so only the first row's avatar is checked.
		AppRunner.write(dir, "ann.png", Files.readAllBytes(new File("stubs/feeds/avatars/usga.png").toPath()));
		TweetsActivity a = AppRunner.open(TweetsActivity.class, new Intent()).get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		AppRunner.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("[Ann Lee, @ann, Birdie on 18, 1:00 PM]", AppRunner.texts(list.getChildAt(0)).toString());
		// Bo's status arrives as escaped bold markup, and the row must show only its text, Par
		// save.
		assertEquals("[Bo Kim, @bo, Par save, 1:05 PM]", AppRunner.texts(list.getChildAt(1)).toString());
		ImageView avatar = (ImageView) list.getChildAt(0).findViewById(R.id.tweetAvatar);
		// Polled rather than checked once, since the avatar is fetched over HTTP after the row
		// exists.
		AppRunner.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);
	}
}
