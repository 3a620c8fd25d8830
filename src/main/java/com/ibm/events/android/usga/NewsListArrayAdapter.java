/*
 * Turns NewsItems into list rows that show a thumbnail, the title and the long abstract.
 * Thumbnails go through one DiskCacheImageDownloader, which also serves as the list's scroll
 * listener. Each thumbnail is cached in a file in the app cache directory, named after the item's
 * image file name. getIndexByID maps an article id back to its row.
 */
package com.ibm.events.android.usga;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.events.android.core.DiskCacheImageDownloader;
import com.ibm.events.android.core.NewsItem;

import java.io.File;
import java.util.List;

public class NewsListArrayAdapter extends ArrayAdapter<NewsItem>
{	
	public static final long maxcachesize=1000000;
	
	private final DiskCacheImageDownloader imageDownloader=
		new DiskCacheImageDownloader(R.drawable.launcher_wide);
	
	public NewsListArrayAdapter(Context context, int viewResourceId)
	{
		super(context, viewResourceId);
	}
	
	public NewsListArrayAdapter(Context context, int viewResourceId, List<NewsItem> objects)
	{
        super(context, viewResourceId, objects);
	}
	
	public AbsListView.OnScrollListener getScrollListener()
	{
		return imageDownloader;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v=convertView;
		try
		{
			NewsItem item=getItem(position);
			// Recycled rows are reused as they are; a new row is inflated only when there is none
			// to reuse.
			if(v==null)
			{
				int vid=UsgaApplication.overrideResourceSelection(R.layout.news_list_item, getContext());
				v=LayoutInflater.from(getContext()).inflate(vid, parent, false);
			}
			ImageView thumbnail=(ImageView)v.findViewById(R.id.newsItemThumb);
			// The downloader is given the thumbnail URL, the target view and the cache file for
			// this item.
			imageDownloader.download(item.getField(NewsItem.Fields.thumburl), thumbnail, getImageFile(item));
			
			TextView title=(TextView)v.findViewById(R.id.newsItemTitle);
			title.setText(item.getField(NewsItem.Fields.title));
			
			TextView longabstract=(TextView)v.findViewById(R.id.newsItemAbstract);
			longabstract.setText(item.getField(NewsItem.Fields.longabstract));
		}
		catch(Exception e)
		{
		}
		return v;
	}
	
	private String getImageFileName(NewsItem item)
	{
		String ret=null;
		try
		{
			ret=item.getImageFileName();
		}
		catch(Exception e)
		{
		}
		return ret;
	}
	
	private File getImageFile(NewsItem item)
	{
		File ret=null;
		try
		{
			File cachedir=getContext().getCacheDir();
			String fname=getImageFileName(item);
			// If the name is null, the File constructor throws, so ret stays null.
			ret=new File(cachedir,fname);
		}
		catch(Exception e)
		{
		}
		return ret;
	}
	
	public int getIndexByID(String id)
	{
		int ret=-1;
		try
		{
			// Returns the first matching index, or -1 when nothing matches. A null id also yields
			// -1, because id.equals throws and the catch leaves ret unchanged.
			for(int i=0;i<getCount();i++)
			{
				NewsItem item=getItem(i);
				if(id.equals(item.getField(NewsItem.Fields.id)))
				{
					ret=i;
					break;
				}
			}
		}
		catch(Exception e)
		{
		}
		return ret;
	}
	
	
}
