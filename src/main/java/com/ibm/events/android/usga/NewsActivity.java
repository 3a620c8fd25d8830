/*
 * Hosts the news list and an optional detail web fragment, and remembers the last chosen article.
 * initDefaultItem reads its id and url from shared preferences in onCreate, and saveSelectedItem
 * writes them back in onPause. The list fragment talks to this activity through onFragmentMessage:
 * a click opens the article in the detail pane when that pane is visible, and otherwise starts
 * NewsWebViewActivity. The same handler answers which id to select and loads the first feed
 * article when nothing is remembered. The web fragment asks it for its initial URL.
 */
package com.ibm.events.android.usga;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ibm.events.android.core.NewsItem;
import com.ibm.events.android.core.NewsItem.Fields;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistWebViewExFragment;

import java.util.Properties;

public class NewsActivity extends UsgaPersistActivity
{
	public static final String ID_DEFAULTARTICLE="id_defaultarticle";
	public static final String URL_DEFAULTARTICLE="url_defaultarticle";
	/**
	 * Holds the current article. onCreate rebuilds it from preferences and each list click
	 * replaces it; its id and url are what onPause persists.
	 */
	protected NewsItem defaultitem=null;
	public static final String SHARED_PREFS="com.ibm.events.android.usga.NewsActivity";
	
	@Override
	public String getTitleText() 
	{
		return "News";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initDefaultItem();
		
		try
		{
			UsgaApplication app=(UsgaApplication)getApplication();
			int res=UsgaApplication.overrideResourceSelection(R.layout.news, this);
			app.customizeTopBar(this, "News", res, R.layout.actionbar_text, true);
		}
		catch(Exception e)
		{
		}
		
		try
		{
			// Sets the focus move to the right of the sponsorship logo to the amex logo. The try
			// absorbs the null view when the layout lacks that logo.
			View v=findViewById(R.id.sponsorshipLogo);
			v.setNextFocusRightId(R.id.amexLogo);
		}
		catch(Exception e)
		{
		}
		
		try
		{
			registerButtonListener(R.id.sponsorshipLogo);
			// The home button gets its own listener only when no action bar handles home.
			if(!canDoActionBar())
			{
				registerButtonListener(android.R.id.home);
			}
			registerButtonListener(R.id.amexLogo);
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog=null;
		switch(id)
		{
		// Id 0 is a spinner dialog showing "Loading..."; any other id returns null.
		case 0:
			ProgressDialog pdialog=new ProgressDialog(this);
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog.setMessage("Loading...");
			dialog=pdialog;
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	public Properties getFragmentInitInfo(Fragment f)
	{
		Properties ret=new Properties();
		if(f instanceof PersistListFragment)
		{
			ret.setProperty("type", "list");
		}
		else if(f instanceof PersistWebViewExFragment)
		{
			ret.setProperty("type", "web");
		}
		return ret;
	}

	public void intinializeMyView() 
	{
	}

	public void changeCurrentView(int viewid) 
	{
	}
	
	public String getWebViewScale()
	{
		return "";
	}

	@Override
	public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm)
	{
		if(f instanceof NewsListFragment)
		{
			if(fm.message.equals("onItemClick"))
			{
				// The click is stored even when a separate activity opens, so onPause saves it
				// either way.
				defaultitem=(NewsItem)(fm.item);
				String funcurl=defaultitem.getField(NewsItem.Fields.url);
				GenericWebFragment df=getDetailFragement();
				// The detail pane loads the item's url field. The fallback activity gets the
				// mobileurl field instead, wrapped in a Bundle under EXTRA_INTENT with keys url
				// and initialscale, which NewsWebViewActivity unpacks.
				if(df!=null&&df.isVisible())
				{
					df.setExclusiveURL(funcurl);
					df.loadUrl(funcurl);
					df.trackPageView(funcurl);
				}
				else
				{
					try
					{
						NewsItem item=(NewsItem)(fm.item);
						String url=item.getField(NewsItem.Fields.mobileurl);
						
						Bundle b=new Bundle();
						b.putString("url", url);
						b.putString("initialscale", getWebViewScale());
						Intent intent=new Intent(this,NewsWebViewActivity.class);
						intent.putExtra(Intent.EXTRA_INTENT, b);
						startActivity(intent);
						
					}
					catch(Exception e)
					{
					}
				}
			}
			else if(fm.message.equals("setSelectionFromActivity"))
			{
				// Answers with the remembered id; NewsListFragment turns it into a list position.
				fm.response=defaultitem.getField(NewsItem.Fields.id);
			}
			else if(fm.message.equals(NewsListFragment.FIRST_ARTICLE_COMPLETE))
			{
				String initialurl=fm.getProperty("url");
				GenericWebFragment df=getDetailFragement();
				// The first feed article is loaded only when defaultitem is a null item, so an
				// article remembered from preferences is not replaced.
				if((df!=null)&&(defaultitem.isNullItem()))
				{
					df.setExclusiveURL(initialurl);
					df.loadUrl(initialurl);
				}
			}
		}
		else if(f instanceof PersistWebViewExFragment)
		{
			if(fm.message.equals("getInitialURL"))
			{
				// Gives the web fragment the remembered article's url, which is "" when
				// preferences held none.
				fm.response=defaultitem.getField(NewsItem.Fields.url);
				fm.setProperty("exclusive", "true");
				fm.setProperty("showprogress", "true");
				fm.setProperty("initialscale", getWebViewScale());
			}
		}
	}
	public GenericWebFragment getDetailFragement()
	{
		GenericWebFragment ret=null;
		// Returns null when the layout has no mywebfragment; the cast expects that fragment to be
		// a GenericWebFragment.
		Fragment f=getSupportFragmentManager().findFragmentById(R.id.mywebfragment);
		
		if(f!=null)
		{
			ret=(GenericWebFragment)f;
		}
		return ret;
	}
	
	protected void initDefaultItem()
	{
		SharedPreferences sharedprefs=getSharedPreferences(SHARED_PREFS,Context.MODE_MULTI_PROCESS);
		
		// Builds a placeholder item with only id and url taken from preferences; both default to
		// "" when nothing was saved, and every other field is blank.
		defaultitem=new NewsItem(sharedprefs.getString(ID_DEFAULTARTICLE, ""));
		defaultitem.setField(Fields.dateid, "");
		defaultitem.setField(Fields.dayid, "");
		defaultitem.setField(Fields.hasvideo, "");
		defaultitem.setField(Fields.imageAvailable, "");
		defaultitem.setField(Fields.longabstract, "");
		defaultitem.setField(Fields.longdate, "");
		defaultitem.setField(Fields.mediumdate, "");
		defaultitem.setField(Fields.mobileurl, "");
		defaultitem.setField(Fields.order, "");
		defaultitem.setField(Fields.shortabstract, "");
		defaultitem.setField(Fields.thumburl, "");
		defaultitem.setField(Fields.time, "");
		defaultitem.setField(Fields.title, "");
		defaultitem.setField(Fields.type, "");
		defaultitem.setField(Fields.url, sharedprefs.getString(URL_DEFAULTARTICLE, ""));
	}
	
	@Override
	protected void onPause()
	{		
	    // Saves the selection before super.onPause so it is written while the activity is still
	    // pausing.
	    saveSelectedItem();
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{		
	    super.onStop();
	    
	    View vroot=findViewById(R.id.newsfragment);
	    // Releases resources held by the views under the news fragment's root once the activity is
	    // no longer visible.
	    unBindResources(vroot);
	}
	
	protected void saveSelectedItem()
	{
		try
		{
			SharedPreferences sharedprefs=getSharedPreferences(SHARED_PREFS,Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor e = sharedprefs.edit();
			
			e.putString(ID_DEFAULTARTICLE, defaultitem.getField(Fields.id));
	    	e.putString(URL_DEFAULTARTICLE, defaultitem.getField(Fields.url));
	    	// commit writes synchronously; failures are swallowed by the surrounding catch.
	    	e.commit();
		}
		catch(Exception e)
		{
		}
	}
}
