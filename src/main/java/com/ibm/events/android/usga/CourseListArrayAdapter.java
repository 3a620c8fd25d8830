/*
 * Renders hole rows from the course_item layout: hole number, par, yards and a thumbnail. The
 * thumbnail is loaded by one DiskCacheImageDownloader into a cache-directory file named after the
 * item's thumb file name. getOnScrollListener exposes that downloader so the fragment can attach
 * it to the list. Two lookups map a hole id to its position.
 */
package com.ibm.events.android.usga;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.events.android.core.DiskCacheImageDownloader;
import com.ibm.events.android.core.GolfCourseHoleItem;
import com.ibm.events.android.core.GolfCourseLandmarkItem;

import java.io.File;
import java.util.List;

public class CourseListArrayAdapter extends ArrayAdapter<GolfCourseHoleItem> {

	public static final long maxcachesize=1000000;
	private final DiskCacheImageDownloader imageDownloader = new DiskCacheImageDownloader(R.drawable.loading_rectangle,Bitmap.CompressFormat.PNG);

	public CourseListArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);		
	}
	
	public CourseListArrayAdapter(Context context, int textViewResourceId, List<GolfCourseHoleItem> objects) {
		super(context, textViewResourceId, objects);
	}

	
	public AbsListView.OnScrollListener getOnScrollListener()
	{
		return(imageDownloader);
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v=convertView;
		// Exceptions while binding are swallowed, and the row is returned as far as it was filled.
		// convertView is reused when present, and a row is inflated only when it is absent.
		try{
			
			GolfCourseHoleItem item = getItem(position);
			
			if(v==null)
			{
				LayoutInflater vi = LayoutInflater.from(getContext());
				v = vi.inflate(R.layout.course_item, parent, false);
			}
			
			TextView holeNoView = (TextView) v.findViewById(R.id.holeno);
			holeNoView.setText(item.getField(GolfCourseHoleItem.Fields.id));
			TextView parView = (TextView) v.findViewById(R.id.par);
			parView.setText(item.getField(GolfCourseHoleItem.Fields.par));
			TextView yardageView = (TextView) v.findViewById(R.id.yardage);
			yardageView.setText(item.getField(GolfCourseHoleItem.Fields.yards));
			ImageView iv = (ImageView) v.findViewById(R.id.thumbnail);
			imageDownloader.download(item.getThumbnailUrl(), iv, getImageFile(item));
		}
		catch(Exception e){}
				
		return(v);
	}	
	
	/**
	 * Returns the first position whose id field equals id, or -1. For ids "1", "2", "3", id "2"
	 * gives 1. A null id throws inside the try and also returns -1.
	 */
	public int getIndexByID(String id)
	{
		int index=-1;
		try
		{
			for(int i=0; i<this.getCount(); i++)
			{
				GolfCourseLandmarkItem item = this.getItem(i);
				String iid=item.getField(GolfCourseHoleItem.Fields.id);
				if(id.equals(iid))
				{	
					index=i;
					break;
				}				
			}		
		}	
		catch(Exception e){}
		
		return(index);	
	}
	
	private String getImageFileName(GolfCourseLandmarkItem i)
	{
		String fname=null;
		try{fname = i.getThumbFileName();}catch(Exception e){fname=null;}		
		return(fname);
	}
	
	
	/**
	 * A null thumb name makes the File constructor throw, so the downloader then gets a null cache
	 * file.
	 */
	protected File getImageFile(GolfCourseLandmarkItem i)
	{
		File cachefile=null;
		try
		{
			File cacheDirectory = getContext().getCacheDir();
			String fname = getImageFileName(i);
			cachefile = new File(cacheDirectory, fname);		
		}catch(Exception e){cachefile=null;}
		return(cachefile);
	}
	
	/**
	 * Same search as getIndexByID but without a catch. A null id throws NullPointerException if
	 * the list is non-empty, while an empty list returns -1.
	 */
	public int getPositionForID(String id)
	{
		int pos=-1;
		
		for(int i=0; i<getCount(); i++)
		{
			GolfCourseHoleItem item = this.getItem(i);
			if(id.equals(item.getField(GolfCourseHoleItem.Fields.id)))
			{
				pos=i;
				break;
			}
		}	
		
		return(pos);		
	}
	
	
}
