/*
 * A list fragment that loads the tweets feed through TweetsDownloaderTask and shows the items in a
 * TweetsListArrayAdapter. The task delivers items one at a time to acceptSettings, which fills a
 * buffer adapter and swaps it into the list when an empty or null end item arrives. Feed address,
 * reload period and cache time are all read from the hosting activity's settings. The nested
 * dialog sends the user to the market page of the Twitter client.
 */
package com.ibm.events.android.usga;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistThing;
import com.ibm.events.android.core.TweetItem;
import com.ibm.events.android.core.TweetsDownloaderTask;

import java.io.File;
import java.net.URL;

/**
 * The tweets list: downloads feed_tweets and shows each tweet with TweetsListArrayAdapter,
 * reloading every time_reload_tweets seconds.
 */
public class TweetsFragment extends PersistListFragment
{
	private TweetsListArrayAdapter arrayadapter=null;
	private TweetsListArrayAdapter bufferarrayadapter=null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// feedurl names a settings key, not an address; getCacheFile looks up the real URL under
		// it.
		feedurl="feed_tweets";
		// A missing or non-numeric setting gives 30. Both fields are set before super.onCreate
		// runs.
		try { reloadinterval=Integer.parseInt(getSettingsString("time_reload_tweets",null)); } catch (Exception e) { reloadinterval=30; }
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.tweets_fragment, container, false);
	}

	@Override
	public void intinializeMyView()
	{
	}

	@Override
	public File getCacheFile(String tag)
	{
		File ret=null;
		try
		{
			String[] fname=new URL(getSettingsString(feedurl,null)).getFile().split("/");
			ret=new File(getActivity().getCacheDir(),getClass().getName()+"."+fname[fname.length-1]);
		}
		catch(Exception e)
		{
		}
		return ret;
	}

	@Override
	public int getCacheTime()
	{
		try
		{
			// A missing or non-numeric setting gives a cache time of 0.
			return Integer.parseInt(getSettingsString("time_cache_tweets",null));
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	@Override
	public void initiateDownloaderTask(String weburl)
	{
		// Without a network a message is shown and no task is started.
		if(!hasNetworkConnection())
		{
			ActivityCancelMessage.show(getActivity(), getSettingsString("msg_no_net", null));
		}
		else if(feedurl!=null)
		{
			// A new task is made for each download.
			downloadertask=new TweetsDownloaderTask(this,mindownloaddelay);
			downloadertask.run();
		}
	}

	/**
	 * Items gather in a buffer; the end marker copies them into the shown adapter, so a reload
	 * keeps the list's views and position.
	 */
	@Override
	public void acceptSettings(Parcelable settings)
	{
		try
		{
			// Created on the first item of each load.
			if(bufferarrayadapter==null)
				bufferarrayadapter=new TweetsListArrayAdapter(getActivity(),0);
			TweetItem item=(TweetItem)settings;
			// An error drops the items gathered so far, so the next item starts a new buffer.
			if(item!=null&&item.isError())
			{
				String err=item.getErrorMessage();
				if(err!=null)
					showToastMessage(err,Toast.LENGTH_SHORT);
				bufferarrayadapter=null;
			}
			else if(item!=null&&!item.isNullItem())
			{
				bufferarrayadapter.add(item);
			}
			else
			{
				// A null or empty item marks the end of the load. The first load hands its buffer
				// over as the list adapter; later loads copy into the adapter that is already
				// shown.
				if(arrayadapter==null)
					arrayadapter=bufferarrayadapter;
				else
					arrayadapter.copyItems(bufferarrayadapter);
				bufferarrayadapter=null;
				// The adapter is set only when it changes, so the list is not reset on reloads.
				if(getListAdapter()!=arrayadapter)
					setListAdapter(arrayadapter);
				setOnScrollListener(arrayadapter.getScrollListener());
				firstload=false;
			}
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public String getSettingsString(String paramname,String defaultval)
	{
		// The hosting activity must be a PersistThing.
		return ((PersistThing)getActivity()).getSettingsString(paramname,defaultval);
	}

	/**
	 * Offers to install (DIALOG_TYPE_INSTALL) or update (DIALOG_TYPE_UPGRADE) the Twitter client
	 * from the market.
	 */
	public static class MyAlertDialogFragment extends DialogFragment
	{
		public static final int DIALOG_TYPE_INSTALL=2;
		public static final int DIALOG_TYPE_UPGRADE=4;
		private static final String MARKET_TWITTER="market://details?id=com.twitter.android";

		/**
		 * Only the type and one message are stored: the old-version message for
		 * DIALOG_TYPE_UPGRADE, the missing-app message for any other type.
		 */
		public static MyAlertDialogFragment newInstance(int type, int position, String tag, String msgoldversion, String minversion, String msgmissing, TweetItem item)
		{
			MyAlertDialogFragment f=new MyAlertDialogFragment();
			Bundle args=new Bundle();
			args.putInt("type", type);
			args.putString("message", type==DIALOG_TYPE_UPGRADE ? msgoldversion : msgmissing);
			f.setArguments(args);
			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// The button reads Update for DIALOG_TYPE_UPGRADE and Install otherwise; both open the
			// same market page.
			boolean upgrade=getArguments().getInt("type")==DIALOG_TYPE_UPGRADE;
			return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(upgrade ? "Update" : "Install", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							// A failure here, such as no app that can open market links, is
							// ignored.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_TWITTER)));
						}
						catch(Exception e)
						{
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		}
	}
}
