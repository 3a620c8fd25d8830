package com.ibm.events.android.usga;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.events.android.core.DiskCacheImageDownloader;
import com.ibm.events.android.core.TweetItem;

import java.io.File;

/**
 * Adapter for tweet rows; avatars are loaded through a disk-cached downloader that also tracks
 * scrolling.
 */
public class TweetsListArrayAdapter extends ArrayAdapter<TweetItem>
{

	DiskCacheImageDownloader downloader = new DiskCacheImageDownloader(R.drawable.ic_launcher);

	public TweetsListArrayAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
	}

	public AbsListView.OnScrollListener getScrollListener()
	{
		// The list must register this as its scroll listener for the downloader to know the scroll
		// state.
		return downloader;
	}
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (convertView == null)
		{
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.tweets_item, parent, false);
		}

		TweetItem item = getItem(position);

		TextView tv = (TextView) v.findViewById(R.id.tweetTime);
		tv.setText(item.getField(TweetItem.Fields.mTimeStamp));

		tv = (TextView) v.findViewById(R.id.tweetContent);
		// HTML in the message is reduced to plain text, so links and styling are dropped.
		tv.setText(Html.fromHtml(item.getField(TweetItem.Fields.mMessage)).toString());

		tv = (TextView) v.findViewById(R.id.tweetUsername);
		tv.setText(item.getField(TweetItem.Fields.mName));

		tv = (TextView) v.findViewById(R.id.tweetname);
		tv.setText("@" + item.getField(TweetItem.Fields.mUserName));

		//Download the avatar image
		ImageView iv=(ImageView)v.findViewById(R.id.tweetAvatar);
		downloader.download( item.getField(TweetItem.Fields.mIconUrl), iv, getImageFile(item));
			
		return v;
	}
	private String getImageFileName(TweetItem item)
	{
		String s=null;
		try
		{
			s=item.getImageFileName();
		}
		catch(Exception e)
		{
			
		}
		return s;
	}

	private File getImageFile(TweetItem item)
	{
		File file=null;
		try
		{
			File cachedir=getContext().getCacheDir();
			String fname =getImageFileName(item);
			// A null file name makes this throw, so null is returned and the downloader gets no
			// cache file.
			file = new File(cachedir,fname);
		}
		catch(Exception e)
		{
			
		}
		return file;
	}
	
	/**
	 * Updates this adapter in place to match other, so the list keeps its views and scroll
	 * position. With 5 current and 3 new items, items 4 and 3 are removed and 0 to 2 are
	 * refreshed.
	 */
	public void copyItems(TweetsListArrayAdapter other)
	{
		try
		{
			// First step is to delete current items which are not contained in the
			// new list
			for (int i = getCount() - 1; i >= other.getCount(); i--)
			{
				remove(getItem(i));
			}
			// Update each remaining item from the item at the same position in the
			// new list
			for (int i = 0; i < getCount(); i++)
			{
				TweetItem item = getItem(i);
				TweetItem newitem = other.getItem(i);
				// Items are matched by position, not by id.
				item.initializeFromVector(newitem.toVector());
			}
			// Next step is to add on any new items which are in the new list we got
			// from the server, but do not exist here yet
			for (int i = getCount(); i < other.getCount(); i++)
			{
				add(other.getItem(i));
			}
		}
		catch(Exception e)
		{}
	}

	public int getPositionForID(String id)
	{
		for (int i = 0; i < getCount(); i++)
		{
			if (id.equals(getItem(i).getField(TweetItem.Fields.mTweetId)))
			{
				return i;
			}
		}
		// Returns -1 when no tweet has this id; a null id throws.
		return -1;
	}

}
