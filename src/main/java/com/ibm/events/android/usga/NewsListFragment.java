/*
 * Loads the news feed with a NewsDownloaderTask, which delivers items one at a time to
 * acceptSettings and ends with a null item. On the first load, items go straight into the visible
 * adapter, and the activity is told when the first article arrives. On later loads, items fill a
 * buffer adapter that replaces the visible one only when the end marker comes. Clicks and list
 * selection are relayed to the host activity as FragmentMessages.
 */
package com.ibm.events.android.usga;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.FastFixListView;
import com.ibm.events.android.core.NewsDownloaderTask;
import com.ibm.events.android.core.NewsItem;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistThing;

import java.io.File;
import java.net.URL;

public class NewsListFragment extends PersistListFragment implements AdapterView.OnItemClickListener
{
	private NewsListArrayAdapter arrayadapter=null;
	private NewsListArrayAdapter bufferarrayadapter=null;
	public static final String FIRST_ARTICLE_COMPLETE="firstArticleComplete";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		// feedurl holds a settings key, not a URL; getCacheFile resolves it through
		// getSettingsString. It is assigned before super.onCreate runs.
		feedurl="feed_news";
		super.onCreate(savedInstanceState);	
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v=null;
		int res=UsgaApplication.overrideResourceSelection(R.layout.news_list, getActivity());
		v=inflater.inflate(res, container,false);
		return v;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{
		try 
		{
			NewsItem item=arrayadapter.getItem(position);
			// Null items are ignored, so a click on one sends no message.
			if(!item.isNullItem())
			{
				PersistFragmentActivity act=(PersistFragmentActivity)getActivity();
				PersistFragmentActivity.FragmentMessage fm=new PersistFragmentActivity.FragmentMessage(item,"onItemClick");
				act.onFragmentMessage(this, fm);	
			}
		} catch (Exception e) 
		{
		}
	}
	
	@Override
	public void intinializeMyView()
	{
		View v=getView();
		ListView lv=(ListView)v.findViewById(android.R.id.list);
		lv.setOnItemClickListener(this);
	}
	
	@Override
	public File getCacheFile(String tag)
	{
		File ret=null;
		try
		{
			String sfeedurl=getSettingsString(feedurl,null);
			URL u=new URL(sfeedurl);
			File cachedir=getActivity().getCacheDir();
			String[] fname=u.getFile().split("/");
			String fs=fname[fname.length-1];
			fs=getClass().getName()+"."+fs;
			ret=new File(cachedir,fs);
		}
		catch(Exception e)
		{
		}
		return ret;
	}
	
	@Override
	public int getCacheTime()
	{
		int cachetime_news=0;
		try
		{
			// parseInt throws on a missing or non-numeric setting, leaving the cache time at 0.
			cachetime_news=Integer.parseInt(getSettingsString("time_cache_news",null));
		}
		catch(Exception e)
		{
		}
		
		return cachetime_news;
	}
	
	@Override
	public void initiateDownloaderTask(String weburl)
	{
		if(!hasNetworkConnection())
		{
			String msg_no_net=getSettingsString("msg_no_net", null);
			ActivityCancelMessage.show(getActivity(), msg_no_net);
		}
		else
		{
			if(feedurl!=null)
			{
				try
				{
					// Drops both adapters and empties the list, so the download repopulates it
					// from scratch.
					arrayadapter=null;
					bufferarrayadapter=null;
					setListAdapter(null);
					setOnScrollListener(null);
					getListView().invalidate();
				}
				catch(Exception e)
				{
				}
				
				downloadertask=new NewsDownloaderTask(this,mindownloaddelay);
				downloadertask.run();
			}
		}
	}
	
	@Override
	public void acceptSettings(Parcelable settings)
	{
		try
		{
			if(firstload)
			{
				// The visible adapter is created lazily when the first item of the first load
				// arrives.
				if(arrayadapter==null)
				{
					arrayadapter=new NewsListArrayAdapter(getActivity(),0);
					setListAdapter(arrayadapter);
					setOnScrollListener(arrayadapter.getScrollListener());
				}
				
				if(	(settings!=null)&&((NewsItem)settings).isError())
				{
					String err=((NewsItem)settings).getErrorMessage();
					if(err!=null)
					{
						showToastMessage(err,Toast.LENGTH_SHORT);
					}
					
					// After an error firstload stays true, so the next delivery builds a fresh
					// adapter.
					arrayadapter=null;
					bufferarrayadapter=null;
				}
				else if((settings!=null)&&(!((NewsItem)settings).isNullItem()))
				{
					arrayadapter.add((NewsItem)settings);
					
					// A count of 1 means the first article was just added; NewsActivity may then
					// load its url into the detail pane.
					if(arrayadapter.getCount()==1)
					{
						String url=(arrayadapter.getItem(0)).getField(NewsItem.Fields.url);
						PersistFragmentActivity.FragmentMessage fm=new PersistFragmentActivity.FragmentMessage(FIRST_ARTICLE_COMPLETE);
						fm.setProperty("url", url);
						PersistFragmentActivity act=((PersistFragmentActivity)getActivity());
						act.onFragmentMessage(this, fm);
					}
				}
				else
				{
					// a null item marks the end of the download
					bufferarrayadapter=null;
					setSelectionFromActivity();
					// From now on, deliveries go to the buffer adapter.
					firstload=false;
				}
			}
			else
			{
				if(bufferarrayadapter==null)
				{
					bufferarrayadapter=new NewsListArrayAdapter(getActivity(),0);
				}
				
				if(	(settings!=null)&&((NewsItem)settings).isError())
				{
					String err=((NewsItem)settings).getErrorMessage();
					if(err!=null)
					{
						showToastMessage(err,Toast.LENGTH_SHORT);
					}
					
					// An error discards the buffer; the visible list keeps what it had.
					bufferarrayadapter=null;
				}
				else if((settings!=null)&&(!((NewsItem)settings).isNullItem()))
				{
					bufferarrayadapter.add((NewsItem)settings);
				}
				else
				{
					// a null item marks the end of the download
					arrayadapter=bufferarrayadapter;
					bufferarrayadapter=null;
					setListAdapter(arrayadapter);
					setOnScrollListener(arrayadapter.getScrollListener());
					setSelectionFromActivity();
				}
			}
		}
		catch (Exception e) 
		{
		}
	}

	@Override
	public String getSettingsString(String paramname,String defaultval) 
	{
		// Settings come from the host activity, which must implement PersistThing.
		return ((PersistThing)getActivity()).getSettingsString(paramname,defaultval);
	}
	
	public void setSelectionFromActivity()
	{
		try
		{
			PersistFragmentActivity.FragmentMessage fm=new PersistFragmentActivity.FragmentMessage("setSelectionFromActivity");
			PersistFragmentActivity act=(PersistFragmentActivity)getActivity();
			act.onFragmentMessage(this, fm);
			
			// If the activity sets no response, id.equals throws and the selection is left
			// unchanged.
			String id=fm.response;
			
			int position=-1;
			if(id.equals("1"))
			{
				position=0;
			}
			else
			{
				position=arrayadapter.getIndexByID(id);
			}
			
			// Clamps to the top row. For example, an id that is not in the list gives -1 from
			// getIndexByID and becomes 0.
			if(position<1)
			{
				position=0;	
			}

			((FastFixListView)getListView()).setItemChecked(position, true); 
			setSelection(position);
		}
		catch(Exception e)
		{
		}
	}
}
