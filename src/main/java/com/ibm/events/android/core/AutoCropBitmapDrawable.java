/*
 * Bitmap drawable that fills its bounds with a crop of its bitmap that keeps the aspect ratio.
 * draw uses the current bounds as the destination, and calculateSubRect picks a source rectangle
 * of the same aspect ratio. Weight flags choose which part is kept: horizontal placement in the
 * low four bits, vertical in the next four.
 */
package com.ibm.events.android.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public class AutoCropBitmapDrawable extends BitmapDrawable {
	/**
	 * One horizontal and one vertical weight can be OR-ed together, for example
	 * WEIGHT_LEFT|WEIGHT_TOP is 17, since each switch masks only its own nibble.
	 */
	public static final int WEIGHT_CENTER = 0;
	public static final int WEIGHT_LEFT = 1;
	public static final int WEIGHT_RIGHT = 2;
	public static final int WEIGHT_TOP = 16;
	public static final int WEIGHT_BOTTOM = 32;

	public AutoCropBitmapDrawable() {
		super();
	}

	public AutoCropBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public AutoCropBitmapDrawable(InputStream is) {
		super(is);
	}

	public AutoCropBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public AutoCropBitmapDrawable(Resources res, InputStream is) {
		super(res, is);
	}

	public AutoCropBitmapDrawable(Resources res, String filepath) {
		super(res, filepath);
	}

	public AutoCropBitmapDrawable(Resources res) {
		super(res);
	}

	public AutoCropBitmapDrawable(String filepath) {
		super(filepath);
	}

	public void draw(Canvas canvas) {
		// The plain scaled bitmap is drawn first, and the cropped version is then painted over it.
		super.draw(canvas);

		Bitmap b = getBitmap();
		Rect rdest = new Rect();
		copyBounds(rdest);

		Rect rsrc = calculateSubRect(b, rdest, WEIGHT_CENTER);

		// If calculateSubRect fails and returns null, drawBitmap treats a null source as the whole
		// bitmap.
		canvas.drawBitmap(b, rsrc, rdest, null);
	}

	// Picks the part of the bitmap that matches the aspect ratio of dest, placed according to the weight flags
	protected Rect calculateSubRect(Bitmap b, Rect dest, int weight) {
		Rect ret = null;
		final float sourceaspect = (float) b.getWidth() / b.getHeight();
		final float destaspect = (float) dest.width() / dest.height();

		try {
			// A source wider than the destination loses width, otherwise it loses height. Equal
			// ratios take the else branch with scale 1 and diff 0. Example: a 400x200 bitmap into
			// 100x100 has aspects 2 and 1, scale 0.5, newwidth 200 and diff 200, so the centered
			// crop is left 100, right 300.
			if (sourceaspect > destaspect) {
				final float scale = destaspect / sourceaspect;
				final float newwidth = b.getWidth() * scale;
				final int diff = (int) (b.getWidth() - newwidth);
				int left = 0, right = 0;

				switch (weight & 0x0f) {
				case WEIGHT_LEFT:
					left = 0;
					right = (int) (newwidth);
					break;
				case WEIGHT_RIGHT:
					left = diff;
					right = (int) (left + newwidth);
					break;
				default:
					left = diff / 2;
					right = (int) (left + newwidth);
					break;
				}

				ret = new Rect(left, 0, right, b.getHeight() - 1);
			} else {
				// Example: a 200x400 bitmap into 100x100 gives scale 0.5, newheight 200 and diff
				// 200. Centered that is top 100, bottom 300; WEIGHT_BOTTOM gives top 200, bottom
				// 400.
				final float scale = sourceaspect / destaspect;
				final float newheight = b.getHeight() * scale;
				int diff = (int) (b.getHeight() - newheight);
				int top = 0, bottom = 0;

				switch (weight & 0xf0) {
				case WEIGHT_TOP:
					top = 0;
					bottom = (int) newheight;
					break;
				case WEIGHT_BOTTOM:
					top = diff;
					bottom = (int) (top + newheight);
					break;
				default:
					top = diff / 2;
					bottom = (int) (top + newheight);
					break;
				}

				ret = new Rect(0, top, b.getWidth() - 1, bottom);
			}
		} catch (Exception e) {
		}

		return ret;
	}
}
