/*
 * Adapts VideoItem objects to grid rows. getView clears and then fills a row's title, time and
 * date according to the item type, and hands the thumbnail to a DiskCacheImageDownloader that also
 * serves as the grid's scroll listener. copyItems lets a finished load replace the contents of an
 * existing adapter in place, and getIndexByID finds a row by its id field.
 */
package com.ibm.events.android.usga;

import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.events.android.core.DiskCacheImageDownloader;
import com.ibm.events.android.core.VideoItem;
import com.ibm.events.android.core.VideoLiveItem;

import java.io.File;
import java.util.List;

public class VideoListArrayAdapter extends ArrayAdapter<VideoItem> {
	public static final long maxcachesize = 1000000;
	protected VideoListArrayAdapter me = this;

	public VideoListArrayAdapter(Context ctx, int textViewResourceId) {
		super(ctx, textViewResourceId);
	}
	public VideoListArrayAdapter(Context ctx, int textViewResourceId, List<VideoItem> objects) {
		super(ctx,textViewResourceId,objects);
	}
		
	public AbsListView.OnScrollListener getScrollListener() { return imageDownloader; }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused; its text fields are cleared below so values from a
		// previous row do not carry over.
		View v = convertView;
		try {
			final VideoItem item = getItem(position);
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(getContext());
				v = vi.inflate(UsgaApplication.overrideResourceSelection(R.layout.video_list_item, getContext()), parent, false);
			}
			TextView tv = (TextView) v.findViewById(R.id.itemTitle);
			tv.setText("");
			TextView time = (TextView) v.findViewById(R.id.itemTime);
			time.setText("");
			TextView date = (TextView) v.findViewById(R.id.itemPostDate);
			date.setText("");

			// A live item is cast to VideoLiveItem; the other three types are on-demand. Other
			// types show only a cleared row with a thumbnail.
			switch (item.getType()) {
			// A live row shows LIVE on a colored background while on air; otherwise its time stays
			// empty on a transparent background.
			case VideoItem.ITEM_TYPE_LIVE:
				//ifLive, display "LIVE" in time field
				if (((VideoLiveItem) item).isLive()) {
					time.setText("LIVE");
					time.setBackgroundColor(getContext().getResources().getColor(R.color.live_video_bkg));
					time.setTextColor(getContext().getResources().getColor(android.R.color.white));
				} else {
					time.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
					time.setTextColor(getContext().getResources().getColor(android.R.color.black));
				}
				tv.setText(item.getDisplayName());
				break;
			case VideoItem.ITEM_TYPE_HIGHLIGHT:
			case VideoItem.ITEM_TYPE_INTERVIEW:
			case VideoItem.ITEM_TYPE_FEATURE:
				tv.setText(item.getDisplayName());
				time.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
				time.setTextColor(getContext().getResources().getColor(android.R.color.black));
				// Duration and date are shown only when longer than one character; a duration of
				// 3:45 shows Running Time: 3:45 min.
				if (item.getFormattedDuration().length() > 1)
					time.setText("Running Time: " + item.getFormattedDuration() + " min");
				if (item.getField(VideoItem.Fields.date).length() > 1)
					date.setText("Posted Time: " + item.getField(VideoItem.Fields.date));
				break;
			}
			
			ImageView iv = (ImageView) v.findViewById(R.id.thumbnail);
			// The thumbnail is cached under the file from getImageFile, which is null when the
			// item has no usable image file name.
			imageDownloader.download(item.getImageFileURL(), iv, getImageFile(item));
		} catch (Exception e) { }
		return v;
	}

	/**
	 * Scans the items in order and compares id with each item's id field. Returns -1 when none
	 * matches, and also when id is null, since id.equals then throws inside the try.
	 */
	public int getIndexByID(String id) {
		try {
			for (int i=0; i < this.getCount(); i++) {
				final VideoItem item = getItem(i);
				if (id.equals(item.getField(VideoLiveItem.Fields.id)))
					return i;
			}
		} catch (Exception e) { }
		return -1;
	}
	
	private String getImageFileName(VideoItem item) {
		String ret = null;
		try {
			ret = item.getImageFileName();
		} catch (Exception e) {}
		return ret;
	}
	
	protected File getImageFile(VideoItem item) {
		File ret = null;
		try {
			File cachedir = getContext().getCacheDir();
			String fname = this.getImageFileName(item);
			// new File throws on a null name, so the method returns null in that case.
			ret = new File(cachedir, fname);
		} catch (Exception e) { }
		return ret;
	}
	
	/**
	 * Initialized together with the adapter, before any row is drawn; getView and
	 * getScrollListener share this one downloader.
	 */
	private final DiskCacheImageDownloader imageDownloader = new DiskCacheImageDownloader(R.drawable.launcher_wide);

	public void copyItems(VideoListArrayAdapter source) {
		//trim extra items, then copy the source items' contents into the existing ones
		try {
		// Trims from the end; five items against a source of three removes indices 4 and 3.
		for (int x = this.getCount()-1; x >= source.getCount(); x--)
			this.remove(this.getItem(x));
		for (int x=0; x < this.getCount(); x++) {
			final VideoItem oldItem = this.getItem(x);
			final VideoItem newItem = source.getItem(x);
			// Each remaining item is overwritten by a parcel round trip of the source item at the
			// same index, so the adapter keeps its own item objects with new contents.
			final Parcel stage1 = Parcel.obtain(),
					stage2 = Parcel.obtain();
			newItem.writeToParcel(stage1, 0);
			final byte[] bytes = stage1.marshall();
			stage2.unmarshall(bytes, 0, bytes.length);
    		stage2.setDataPosition(0);
    		oldItem.readFromParcel(stage2);
    		stage1.recycle();
    		stage2.recycle();
		}
		// Source items beyond the old count are appended as the same objects; two items against a
		// source of four appends source items 2 and 3.
		while (this.getCount() < source.getCount())
			this.add(source.getItem(this.getCount()));
		} catch (Exception e) { }
		// Outside the try, so the grid refreshes even if copying failed partway.
		this.notifyDataSetChanged();
	}
}
