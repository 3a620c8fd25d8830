/*
 * Drives the course screens against a served holes feed. CoursesActivity lists three holes, and
 * clicking the second starts CourseDetailActivity, which loads hole2.xml and the hole graphic; its
 * flyover button then starts MediaPlayerActivity with the video URL. Started intents are read from
 * Robolectric's shadow and opened by hand. Reopening the list after the first activity is
 * destroyed checks that the clicked position is still selected.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseTest {

	/**
	 * Each hole names its own detail feed hole<n>.xml and graphic g<n>.png, so only hole 2, whose
	 * feed and graphic are written, can show details.
	 */
	private static String hole(int n, int par, int yards) {
		return "<hole number=\"" + n + "\"><par>" + par + "</par><yds>" + yards + "</yds>"
				+ "<thumbnail src=\"g" + n + ".png\"/><feed src=\"hole" + n + ".xml\"/></hole>";
	}

	@Test
	public void listsHolesOpensTheirDetailAndFlyoverAndKeepsTheSelection() throws Exception {
		File dir = AppRunner.feeds("holes.xml", "<holes>" + hole(1, 4, 520) + hole(2, 5, 601) + hole(3, 3, 247) + "</holes>",
				"hole2.xml", "<holes><hole number=\"2\"><holeDesc>Long uphill par 5.</holeDesc>"
						+ "<thumbnail src=\"g2.png\"/><mediumlink src=\"fly2.mp4\"/></hole></holes>");
		AppRunner.write(dir, "g2.png", Files.readAllBytes(new File("stubs/feeds/holes/h2.png").toPath()));
		ActivityController<CoursesActivity> course = AppRunner.open(CoursesActivity.class, new Intent());
		ListView list = (ListView) course.get().findViewById(android.R.id.list);
		AppRunner.waitUntil(() -> list.getChildCount() == 3);
		// Row texts appear in layout order: hole number, par, yards.
		assertEquals("[1, 4, 520]", AppRunner.texts(list.getChildAt(0)).toString());
		assertEquals("[3, 3, 247]", AppRunner.texts(list.getChildAt(2)).toString());

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(course.get()).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		CourseDetailActivity d = AppRunner.open(CourseDetailActivity.class, detail).get();
		View info = d.findViewById(R.id.hole_info);
		AppRunner.waitUntil(() -> info.getVisibility() == View.VISIBLE && AppRunner.texts(d.findViewById(R.id.course_overlaybox)).size() == 4);
		assertEquals("[2, 5, 601, Long uphill par 5.]", AppRunner.texts(d.findViewById(R.id.course_overlaybox)).toString());
		ImageView graphic = (ImageView) d.findViewById(R.id.hole);
		// 96 is expected to be the width of the copied h2.png, so a BitmapDrawable of any other
		// width keeps the wait going.
		AppRunner.waitUntil(() -> graphic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) graphic.getDrawable()).getBitmap().getWidth() == 96);

		d.findViewById(R.id.flyover_button).performClick();
		Intent player = shadowOf(d).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
		// The uri extra is the served base joined with the mediumlink src, fly2.mp4.
		assertEquals("http://localhost:8765/fly2.mp4", player.getStringExtra("uri"));

		course.pause().stop().destroy();
		CoursesActivity again = AppRunner.open(CoursesActivity.class, new Intent()).get();
		ListView list2 = (ListView) again.findViewById(android.R.id.list);
		AppRunner.waitUntil(() -> list2.getChildCount() == 3);
		// A fresh CoursesActivity instance still checks position 1, so the selection outlives the
		// destroyed activity.
		assertEquals(1, list2.getCheckedItemPosition());
	}
}
