/*
 * Image downloader that saves each fetched image to a file and decodes the bitmap from that file.
 * Acting as a list's scroll listener, it records the scroll state. Each background task polls that
 * state and the shared queue manager, and starts its download only when the list is idle and a
 * slot is free. The slot a task takes is given back at the end of its cacheToFile call.
 */
package com.ibm.events.android.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class DiskCacheImageDownloader extends ImageDownloader implements AbsListView.OnScrollListener
{
	
	 /* Current scrolling state of the view */
    private int mScrollState = SCROLL_STATE_IDLE;

	public DiskCacheImageDownloader() {
		super();
	}
	
	public DiskCacheImageDownloader(int defaultresource) {
		super(defaultresource);
	}
	
	public DiskCacheImageDownloader(int defaultresource, int queuesize) {
		super(defaultresource, queuesize);
	}
	
	public DiskCacheImageDownloader(Bitmap.CompressFormat cacheformat) {
		super(cacheformat);
	}
	
	public DiskCacheImageDownloader(int defaultresource, Bitmap.CompressFormat cacheformat) {
		super(defaultresource, cacheformat);
	}
	
	@Override
	protected void forceDownload(String url, ImageView imageView, File cachefile)
    {
        // State sanity: url is guaranteed to never be null in DownloadedDrawable and cache keys.
        if ( url == null ) {
                imageView.setImageDrawable(null);
                return;
        }

        // A new task starts only when cancelPotentialDownload allows it. The view then shows a
        // placeholder drawable holding the task, built on the default resource when one is set.
        if ( cancelPotentialDownload(url, imageView) ) {
            BitmapDownloaderTask task = new DCBitmapDownloaderTask(imageView, cachefile, qman);
            if ( defaultresource == 0 ) {
            	DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
            	imageView.setImageDrawable(downloadedDrawable);
            } else {
            	DownloadedDrawableDefault downloadedDrawable = new DownloadedDrawableDefault(task, imageView.getResources().getDrawable(defaultresource));
            	imageView.setImageDrawable(downloadedDrawable);
            }
            imageView.setMinimumHeight(156);
            // The url and cache path arrive as params[0] and params[1] in doInBackground.
            task.execute(url, cachefile.getAbsolutePath());
        }
    }
	
	public boolean isScrolling()
	{
		// Any state other than idle, such as touch scrolling or a fling, counts as scrolling.
		return (mScrollState != SCROLL_STATE_IDLE);
	}

	@Override
	protected void addBitmapToCache(String url, Bitmap bitmap)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Written by the list's scroll callbacks and read by background tasks through isScrolling.
		mScrollState = scrollState;
	}
	
	public class DCBitmapDownloaderTask extends ImageDownloader.BitmapDownloaderTask
	{

		public DCBitmapDownloaderTask(ImageView imageView, File cacheFile, QueueManager qmanager) {
			super(imageView, cacheFile, qmanager);
		}
		
		public DCBitmapDownloaderTask(ImageView imageView, QueueManager qmanager) {
			super(imageView, qmanager);
		}
		
		@Override
		protected Bitmap doInBackground(String... params)
		{
			url = params[0];
			String cachef = params[1];
			Bitmap bitmap = null;
			
			// Wait while the list is scrolling or no download slot is free
			while ( DiskCacheImageDownloader.this.isScrolling() || !DiskCacheImageDownloader.this.qman.getSlot() )
			{
				try {
					Thread.sleep(50);
				} catch(InterruptedException e) { }
				
				// The ImageView has since been removed from the list. No need to retrieve
				// the image.
				ImageView iv = imageViewReference.get();
				if ( iv == null || !iv.isShown() )
					return null;
				
				if ( isCancelled() )
					return null;
			}
			
			try
			{
				// On a failed download the default resource is decoded instead; an exception from
				// either decode leaves the result null.
				if ( cacheToFile(url, new File(cachef)) == true )
			        bitmap = BitmapFactory.decodeFile(cachef);
				else
					bitmap = BitmapFactory.decodeResource(imageViewReference.get().getResources(), DiskCacheImageDownloader.this.defaultresource);
			}
			catch(Exception e) { }
			
			return bitmap;
		}
		
		/**
		 * Fetches url with a new AndroidHttpClient and writes the body into cachefile. Returns
		 * true only when the whole body was written and the file closed cleanly. Every exit, a
		 * non-200 status included, passes through the finally block, which closes the client and
		 * streams and releases the queue slot.
		 */
		public boolean cacheToFile(String url, File cachefile)
		{
			final HttpClient client = AndroidHttpClient.newInstance("Android");
			final HttpGet getRequest = new HttpGet(url);
			InputStream is = null;
		    BufferedOutputStream os = null;
		    boolean ret = false;
			
			try {
				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				// Any status other than 200 counts as failure, and nothing is written.
				if (statusCode != HttpStatus.SC_OK) { 
					Log.w("ImageDownloader", "Error " + 
							statusCode + " while retrieving bitmap from " + url); 
					return false;
				}
			                
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream content = null;
					try {
						content = entity.getContent(); 
						os = new BufferedOutputStream(new FileOutputStream(cachefile, false));		
						 
						int size = 1024;
				        byte[] buf = new byte[size];
				        int read;
						is = new FlushedInputStream(content); 
					    while ( (read = is.read(buf)) != -1 )
					      os.write(buf, 0, read);
					    
					    ret = true;
					} finally {
						if (content != null)
							content.close();
						// consumeContent lets the client release the connection whether the body
						// was fully read or not.
						entity.consumeContent();
					}
				}
			}
			catch(IOException e)
			{
				getRequest.abort();
				Log.w("", "I/O error while retrieving bitmap from " + url, e);
			}
			catch (IllegalStateException e)
			{
				getRequest.abort();
				Log.w("", "Incorrect URL: " + url);
			}
			catch (Exception e)
			{
				getRequest.abort();
				Log.w("", "Error while retrieving bitmap from " + url, e);
			}
			finally
			{
				if ((client instanceof AndroidHttpClient)) {
					((AndroidHttpClient) client).close();
				}
				
				if ( os != null )
		        	try { os.close(); }catch(Exception ee) { ret = false; }
		        if ( is != null )
		        	try { is.close(); }catch(Exception ee) { }
		        // a partly written file is not kept as the cached image
		        if ( os != null && !ret )
		        	cachefile.delete();
		        
		        DiskCacheImageDownloader.this.qman.releaseSlot();
			}
			
			return ret;
		}
		
	}
}
