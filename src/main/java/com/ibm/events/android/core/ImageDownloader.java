/*
 * Shows remote images in ImageViews. download looks first in an in-memory map keyed by URL, then
 * in the given cache file, and only on a miss starts a BitmapDownloaderTask on the thread pool.
 * Each task is reachable from its view through a placeholder drawable that holds a weak reference
 * to it, which lets a later call for the same view keep or cancel it. One QueueManager, shared by
 * all tasks of this downloader, limits how many fetch at once. A finished bitmap is stored in the
 * map, and it is drawn only if the view still shows that task's placeholder.
 */
package com.ibm.events.android.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images into ImageViews in the background. A bitmap already in memory or in its cache
 * file is shown at once; otherwise it is downloaded, written to the cache file and shown, with the
 * default resource as placeholder meanwhile. A view that is reused for another URL cancels the
 * earlier download.
 */
public class ImageDownloader {

	/**
	 * Drawable resource shown while a download runs; 0 means a transparent placeholder is used
	 * instead.
	 */
	protected int defaultresource;
	protected QueueManager qman;
	/**
	 * Format in which downloaded bitmaps are written to their cache file, always at quality 100.
	 */
	protected Bitmap.CompressFormat cacheformat;
	/**
	 * Bitmaps by URL; every read and write synchronizes on the map itself.
	 */
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * Defaults are no placeholder resource, three downloads at a time and JPEG cache files.
	 */
	public ImageDownloader() {
		this(0, 3, Bitmap.CompressFormat.JPEG);
	}

	public ImageDownloader(int defaultresource) {
		this(defaultresource, 3, Bitmap.CompressFormat.JPEG);
	}

	public ImageDownloader(int defaultresource, int queuesize) {
		this(defaultresource, queuesize, Bitmap.CompressFormat.JPEG);
	}

	public ImageDownloader(Bitmap.CompressFormat cacheformat) {
		this(0, 3, cacheformat);
	}

	public ImageDownloader(int defaultresource, Bitmap.CompressFormat cacheformat) {
		this(defaultresource, 3, cacheformat);
	}

	/**
	 * Every public constructor ends here, so qman and cacheformat are always set.
	 */
	private ImageDownloader(int defaultresource, int queuesize, Bitmap.CompressFormat cacheformat) {
		this.defaultresource = defaultresource;
		this.qman = new QueueManager(queuesize);
		this.cacheformat = cacheformat;
	}

	/**
	 * Order is memory, then file, then network: a URL already in the map never touches the file,
	 * and the network is used only when both give no bitmap or the file is missing or undecodable.
	 */
	public void download(String url, ImageView imageView, File cachefile) {
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap == null && cachefile != null && cachefile.exists())
			bitmap = BitmapFactory.decodeFile(cachefile.getAbsolutePath());
		if (bitmap == null) {
			forceDownload(url, imageView, cachefile);
		} else {
			// Cancels any task still loading another URL into this view, so that it stops waiting
			// for a slot and does not later replace this bitmap.
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bitmap);
		}
	}

	protected void forceDownload(String url, ImageView imageView, File cachefile) {
		// A null URL clears the view and starts nothing.
		if (url == null) {
			imageView.setImageDrawable(null);
			return;
		}
		// False means this view is already loading the same URL, so the running task and its
		// placeholder are kept.
		if (cancelPotentialDownload(url, imageView)) {
			BitmapDownloaderTask task = new BitmapDownloaderTask(imageView, cachefile, qman);
			// The placeholder carries the task reference that getBitmapDownloaderTask and
			// onPostExecute rely on.
			if (defaultresource == 0)
				imageView.setImageDrawable(new DownloadedDrawable(task));
			else
				imageView.setImageDrawable(new DownloadedDrawableDefault(task, imageView.getResources().getDrawable(defaultresource)));
			// The thread pool lets waiting tasks run side by side instead of one after another;
			// QueueManager sets the real limit.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, cachefile == null ? null : cachefile.getAbsolutePath());
		}
	}

	/**
	 * Cancels the view's download of another URL; false means the same URL is already loading.
	 */
	protected static boolean cancelPotentialDownload(String url, ImageView imageView) {
		BitmapDownloaderTask task = getBitmapDownloaderTask(imageView);
		if (task != null) {
			// Example: a view loading a.jpg that is asked for a.jpg gets false, while b.jpg
			// cancels the a.jpg task and gets true.
			if (task.url != null && task.url.equals(url))
				return false;
			task.cancel(true);
		}
		return true;
	}

	/**
	 * Null for a null view, for a drawable that is not a placeholder, or when the task has already
	 * been collected.
	 */
	private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView == null)
			return null;
		Drawable d = imageView.getDrawable();
		if (d instanceof DownloadedDrawable)
			return ((DownloadedDrawable) d).taskReference.get();
		if (d instanceof DownloadedDrawableDefault)
			return ((DownloadedDrawableDefault) d).taskReference.get();
		return null;
	}

	protected void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null)
			synchronized (cache) {
				cache.put(url, bitmap);
			}
	}

	private Bitmap getBitmapFromCache(String url) {
		synchronized (cache) {
			return cache.get(url);
		}
	}

	/**
	 * Holds its view weakly, so a running download does not keep a discarded view alive.
	 */
	public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		protected String url;
		protected final WeakReference<ImageView> imageViewReference;
		private final File cacheFile;

		public BitmapDownloaderTask(ImageView imageView, File cacheFile, QueueManager qmanager) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.cacheFile = cacheFile;
		}

		public BitmapDownloaderTask(ImageView imageView, QueueManager qmanager) {
			this(imageView, null, qmanager);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// url is set only once the task starts, so until then cancelPotentialDownload sees
			// null and cancels it for any URL.
			url = params[0];
			// Polls every 50 ms for a free slot; a cancel or interrupt returns null before any
			// network use and without holding a slot.
			while (!qman.getSlot()) {
				if (isCancelled())
					return null;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return null;
				}
			}
			HttpURLConnection connection = null;
			InputStream is = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setReadTimeout(10000);
				// The app marker is appended only when a User-Agent is already set on the request.
				String currentUA = connection.getRequestProperty("User-Agent");
				if (currentUA != null)
					connection.setRequestProperty("User-Agent", currentUA + " IBM_Events_Android_APK");
				is = connection.getInputStream();
				// FlushedInputStream keeps the decoder's skips from ending early on a slow
				// connection.
				Bitmap bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
				if (bitmap != null && cacheFile != null) {
					// false overwrites any earlier cache file instead of appending to it.
					BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(cacheFile, false));
					try {
						bitmap.compress(cacheformat, 100, os);
					} finally {
						os.close();
					}
				}
				return bitmap;
			} catch (Exception e) {
				return null;
			} finally {
				// Runs on every path once a slot is held, including failures, so the slot is
				// always returned.
				try {
					if (is != null)
						is.close();
				} catch (IOException e) { }
				if (connection != null)
					connection.disconnect();
				qman.releaseSlot();
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled or failed download neither fills the map nor changes the view.
			if (isCancelled() || bitmap == null)
				return;
			addBitmapToCache(url, bitmap);
			ImageView imageView = imageViewReference.get();
			// The view may since have been given another URL or a bitmap; it is updated only while
			// its placeholder still points to this task.
			if (imageView != null && getBitmapDownloaderTask(imageView) == this)
				imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Transparent placeholder used when no default resource is set.
	 */
	static class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<BitmapDownloaderTask> taskReference;

		public DownloadedDrawable(BitmapDownloaderTask task) {
			super(Color.TRANSPARENT);
			taskReference = new WeakReference<BitmapDownloaderTask>(task);
		}
	}

	/**
	 * Shows the default drawable as the single layer while carrying the task reference.
	 */
	static class DownloadedDrawableDefault extends LayerDrawable {
		private final WeakReference<BitmapDownloaderTask> taskReference;

		public DownloadedDrawableDefault(BitmapDownloaderTask task, Drawable defaultdrawable) {
			super(new Drawable[] { defaultdrawable });
			taskReference = new WeakReference<BitmapDownloaderTask>(task);
		}
	}

	/**
	 * Counts the downloads that run at once; getSlot does not wait.
	 */
	public static class QueueManager {
		private final int size;
		/**
		 * Number of slots currently held, between 0 and size.
		 */
		private int used;

		public QueueManager(int size) {
			this.size = size;
		}

		/**
		 * Example: with size 3 and three slots held, a fourth call returns false until one is
		 * released.
		 */
		public synchronized boolean getSlot() {
			if (used >= size)
				return false;
			used++;
			return true;
		}

		public synchronized void releaseSlot() {
			// The guard keeps the count from going below zero.
			if (used > 0)
				used--;
		}
	}

	/**
	 * Skips fully, so that BitmapFactory does not stop early on a slow stream.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream in) {
			super(in);
		}

		@Override
		public long skip(long n) throws IOException {
			long total = 0;
			while (total < n) {
				long skipped = in.skip(n - total);
				if (skipped == 0) {
					if (read() < 0)
						break;
					skipped = 1;
				}
				total += skipped;
			}
			return total;
		}
	}
}
