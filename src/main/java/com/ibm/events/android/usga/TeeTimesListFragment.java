/*
 * Shows one round of tee-time pairings in a list under four round tabs; pairing data reaches it
 * one item at a time. A PairingsDownloaderTask feeds items to acceptSettings. Items for the
 * current tab are collected in a buffer adapter, and every item marks its round's tab as having
 * data in itemtypes. A null or null-item value swaps the buffer into the list and lets
 * validateTabs choose a tab. Changing tabs starts a fresh download. onPause saves the current tab
 * with a timestamp, and onResume restores it only within ten minutes. A context menu on a row
 * links to each player's bio.
 */
package com.ibm.events.android.usga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.PairingsDownloaderTask;
import com.ibm.events.android.core.PairingsItem;
import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistThing;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

public class TeeTimesListFragment extends PersistListFragment implements AdapterView.OnItemClickListener, TabHost.OnTabChangeListener
{

	/**
	 * One flag per round tab, indexed 0 to 3 by PairingsItem.getType(); a flag is true once any
	 * item of that type has arrived in the current load.
	 */
	private boolean[]							itemtypes;
	/**
	 * The adapter on screen; onCreateContextMenu also reads rows from it.
	 */
	private TeeTimesArrayAdapter				arrayadapter									= null;
	/**
	 * Collects items while a download runs; it is null between downloads and is created by the
	 * first acceptSettings call of a run.
	 */
	private TeeTimesArrayAdapter				bufferarrayadapter								= null;
	/**
	 * validateTabs does nothing once this is false, which happens after the first buffer swap.
	 */
	private boolean								firstload										= true;
	/**
	 * When true, validateTabs jumps to the feed's default round; onResume clears it when a saved
	 * tab was restored.
	 */
	private boolean								load_latest_round								= true;
	/**
	 * Taken from the most recent item that matched the current tab; validateTabs parses it as a
	 * round number.
	 */
	private String								default_round									= null;
	/**
	 * Set only while onResume runs, so that tab changes caused by restoring the saved tab are not
	 * tracked as page views.
	 */
	private boolean								resuming										= false;

	private static final String					TAB_TAG											= "tabtag";
	private static final String					TAB_TIME_DELTA									= "tab_time_change";
	/**
	 * 10 × 60 × 1000 = 600000 ms; onResume ignores a saved tab older than this.
	 */
	private static final long					TIME_TO_REVERT									= 10 * 60 * 1000;									// Minutes
	                                                                                                                                                 // * Seconds
	                                                                                                                                                 // * Miliseconds

	public void onCreate(Bundle savedInstanceState)
	{
		// Names the settings key whose value getCacheFile parses as the feed URL and
		// initiateDownloaderTask checks for null.
		feedurl = "feed_pairings";
		// Four entries, one for each round tab.
		itemtypes = new boolean[4];
		Arrays.fill(itemtypes, false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.teetimes_list, container, false);
		ListView lv = (ListView) v.findViewById(android.R.id.list);
		lv.setOnItemClickListener(this);

		View emptyView = v.findViewById(android.R.id.empty);
		lv.setEmptyView(emptyView);

		TabHost tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		// setup() is required before adding tabs when the TabHost is found with findViewById
		// rather than hosted by a TabActivity.
		tabHost.setup();
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		// All tabs share the same dummy content view; the list outside the tabs shows the data.
		// The tags end in the round digit that itemMatchesFilter compares.
		spec = tabHost.newTabSpec(TAB_ROUND1).setIndicator(makeNewTabView("Round 1")).setContent(R.id.dummyview);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec(TAB_ROUND2).setIndicator(makeNewTabView("Round 2")).setContent(R.id.dummyview);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec(TAB_ROUND3).setIndicator(makeNewTabView("Round 3")).setContent(R.id.dummyview);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec(TAB_ROUND4).setIndicator(makeNewTabView("Round 4")).setContent(R.id.dummyview);
		tabHost.addTab(spec);
		// The listener is registered after the tabs are added, so building them does not call
		// onTabChanged.
		tabHost.setOnTabChangedListener(this);
		return v;
	}

	/**
	 * Gets the tab tag from the shared prefs
	 */
	public String getTabTagFromSharedPrefs(String defvalue)
	{
		// This is the same class-named preferences file that onPause writes and onResume reads.
		SharedPreferences sp = getActivity().getSharedPreferences(getClass().getSimpleName(), Context.MODE_MULTI_PROCESS);
		return sp != null ? sp.getString(TAB_TAG, defvalue) : defvalue;
	}

	public void intinializeMyView()
	{
		ListView lv = (ListView) getView().findViewById(android.R.id.list);
		lv.setOnItemClickListener(this);
		// Lets focusable children inside rows, such as the clickable player names, take focus.
		lv.setItemsCanFocus(true);
		try
		{
			getView().setFocusable(false);
			getView().setClickable(false);

		}
		catch (Exception e)
		{

		}
	}

	protected View makeNewTabView(String title)
	{
		LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the TabHost attaches the indicator when the tab is added.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.tab_indicator, getActivity().getApplicationContext()), null);
		TextView txtTabInfo = (TextView) layout.findViewById(R.id.title);
		txtTabInfo.setText(title);
		return layout;
	}

	public void initiateDownloaderTask(String url)
	{
		// Without a network it only shows the msg_no_net message and starts no download.
		if (hasNetworkConnection() == false)
		{
			ActivityCancelMessage.show(getActivity(), getSettingsString("msg_no_net", null));
		}
		else if (feedurl != null)
		{
			downloadertask = new PairingsDownloaderTask(this, mindownloaddelay);
			downloadertask.run();
		}
	}

	public File getCacheFile(String url)
	{
		File file = null;
		try
		{
			// The cache file name is the class name, a dot, and the last path segment of the feed
			// URL; for ".../pairings.xml" that gives "<class name>.pairings.xml". It returns null
			// if the setting is missing or not a valid URL.
			URL u = new URL(getSettingsString(feedurl, null));
			File cachedir = getActivity().getCacheDir();
			String[] fname = u.getFile().split("/");
			file = new File(cachedir, getClass().getName() + "." + fname[fname.length - 1]);

		}
		catch (Exception e)
		{
		}
		return file;
	}

	public int getCacheTime()
	{
		return 0;
	}

	@Override
	public void acceptSettings(Parcelable settings)
	{
		ListView lv;
		try
		{
			// If the list view is not created yet, the item is dropped without touching the
			// buffer.
			lv = getListView();
		}
		catch (Exception ex)
		{
			return;
		}
		try
		{
			String err;
			// The first call of a run resets every round flag and, during the first load, disables
			// all tabs; passing false means no tab is forced.
			if (bufferarrayadapter == null)
			{
				bufferarrayadapter = new TeeTimesArrayAdapter(getActivity(), 0);
				Arrays.fill(itemtypes, false);
				validateTabs(false);
			}
			// An error item shows its message, discards the buffer and leaves the list on its
			// previous adapter; the next call starts a new buffer.
			if (settings != null && ((PairingsItem) settings).isError())
			{
				err = ((PairingsItem) settings).getErrorMessage();
				if (err != null)
				{
					showToastMessage(err, Toast.LENGTH_SHORT);
				}
				bufferarrayadapter = null;
				return;
			}
			else if (settings != null && (((PairingsItem) settings).isNullItem() == false))
			{
				// A matching item is buffered, enables its round tab and updates default_round,
				// then returns, waiting for more items.
				if (itemMatchesFilter((PairingsItem) settings, null))
				{
					default_round = ((PairingsItem) settings).getField(PairingsItem.Fields.mDefaultRound);
					bufferarrayadapter.add((PairingsItem) settings);
					addItemType((PairingsItem) settings);
					return;
				}
				else
				{
					addItemType((PairingsItem) settings); // enable this item's round tab even though the item is not listed
				}
			}
			else
			{
				// The end marker publishes the buffer. If the buffer was created in this same
				// call, the list becomes empty. validateTabs(true) then picks a tab that has data,
				// and later loads skip tab validation.
				arrayadapter = bufferarrayadapter;
				bufferarrayadapter = null;
				validateTabs(true);
				lv.setAdapter(arrayadapter);
				firstload = false;
			}
		}
		catch (Exception e)
		{
		}

	}

	public boolean itemMatchesFilter(PairingsItem item, String filter)
	{
		if (filter == null)
		{
			TabHost tabHost = (TabHost) getView().findViewById(android.R.id.tabhost);
			filter = tabHost.getCurrentTabTag();
		}
		// The tag must end with the item's round string: "round2" matches round "2", but "round2"
		// does not match "12".
		return item != null && item.getField(PairingsItem.Fields.mRound) != null && filter.endsWith(item.getField(PairingsItem.Fields.mRound));
	}

	public String getSettingsString(String paramname, String defaultval)
	{
		try
		{
			// Keeps defaultval when there is no activity or it is not a PersistThing.
			defaultval = ((PersistThing) this.getActivity()).getSettingsString(paramname, defaultval);
		}
		catch (Exception e)
		{
		}
		return defaultval;
	}

	@Override
	public void onPause()
	{
		// Stops a download still in progress; if the task is null or not an AsyncTask, the
		// exception is ignored.
		try
		{
			((AsyncTask) downloadertask).cancel(true);
		}
		catch (Exception e)
		{
		}
		try
		{
			// Save the current tab and the time to the shared prefs
			TabHost tabHost = (TabHost) getView().findViewById(android.R.id.tabhost);
			SharedPreferences sp = getActivity().getSharedPreferences(getClass().getSimpleName(), Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(TAB_TAG, tabHost.getCurrentTabTag());
			// The timestamp is what onResume compares against TIME_TO_REVERT.
			ed.putLong(TAB_TIME_DELTA, System.currentTimeMillis());
			ed.commit();
		}
		catch (Exception e)
		{
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		resuming = true;
		try
		{
			SharedPreferences sp = getActivity().getSharedPreferences(getClass().getSimpleName(), Context.MODE_MULTI_PROCESS);
			TabHost tabHost = (TabHost) getView().findViewById(android.R.id.tabhost);
			if (sp != null)
			{
				String tag = "";
				// On first use there is no saved time, so it defaults to now and the difference is
				// about 0. Paused 5 minutes ago gives 300000 < 600000, so the tab is restored.
				// Paused 15 minutes ago gives 900000, so tag stays "" and the default round is
				// loaded.
				if ((System.currentTimeMillis() - sp.getLong(TAB_TIME_DELTA, System.currentTimeMillis())) < TIME_TO_REVERT)
				{
					tag = sp.getString(TAB_TAG, "");

					tabHost.setCurrentTabByTag(tag);
				}

				if (tag.equals(""))
				{
					load_latest_round = true;
				}
				else
				{
					load_latest_round = false;
				}
			}
			else
			{
				load_latest_round = true;
				tabHost.setCurrentTab(0);
			}
		}
		catch (Exception e)
		{
		}

		// resuming stays true across super.onResume so that tab changes during resume skip
		// tracking.
		super.onResume();
		resuming = false;
	}

	/**
	 * Runs only during the first load. It first enables each tab that has data, then tries three
	 * rules in order: jump to the default round if wanted and that round has data; otherwise keep
	 * the selected tab if it has data; otherwise, with forceselection, take the highest round with
	 * data. Example: flags {T,T,F,F}, default "3", Round 4 selected gives Round 2.
	 */
	public void validateTabs(boolean forceselection)
	{
		if (firstload)
		{
			int sel = -1;
			TabHost tabHost = (TabHost) getView().findViewById(android.R.id.tabhost);
			for (int i = 0; i < 4; ++i)
			{
				View tab = tabHost.getTabWidget().getChildTabViewAt(i);
				tab.setEnabled(itemtypes[i]);
				tab.setFocusable(itemtypes[i]);
				tab.setClickable(itemtypes[i]);
				if (tabHost.getTabWidget().getChildTabViewAt(i).isSelected())
				{
					sel = i;
				}
			}
			if (load_latest_round)
			{
				try
				{
					// A null or non-numeric default round throws and falls through to the later
					// rules.
					int round = Integer.parseInt(default_round);
					// Rounds 1 to 4 are checked; a default round without data falls through to
					// the rules below.
					for (int i = 0; i < 4; ++i)
					{
						if (itemtypes[i] && (i + 1) == round)
						{
							// Switching to a different tab fires onTabChanged, which resets the
							// buffer and starts a new download.
							tabHost.setCurrentTab(i);
							return;
						}
					}
				}
				catch (Exception e)
				{
				}
			}
			if (sel >= 0 && itemtypes[sel])
			{
				return;
			}
			if (forceselection)
			{
				for (int i = 3; i >= 0; --i)
				{
					if (itemtypes[i])
					{
						tabHost.setCurrentTab(i);

						return;
					}
				}
			}
		}
	}

	/**
	 * Returns true if the type was already seen, or false after marking it and enabling its tab. A
	 * type outside 0 to 3 throws before the try, and the exception reaches acceptSettings'
	 * handler.
	 */
	public boolean addItemType(PairingsItem object)
	{
		boolean retval = true;
		int type = object.getType();
		if (itemtypes[type] == false)
		{
			try
			{
				itemtypes[type] = true;
				TabHost tabHost = (TabHost) getView().findViewById(android.R.id.tabhost);
				View tab = tabHost.getTabWidget().getChildTabViewAt(type);
				tab.setEnabled(true);
				tab.setFocusable(true);
				tab.setClickable(true);
			}
			catch (Exception e)
			{
			}
			retval = false;
		}
		return retval;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			ListView gv = (ListView) getView().findViewById(android.R.id.list);
			// The context menu opens only when the list reports a selected position, which
			// ListView gives as -1 in touch mode.
			if (gv.getSelectedItemPosition() != -1)
			{
				registerForContextMenu(view);
				view.showContextMenu();
			}
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		try
		{
			ListView gv = (ListView) getView().findViewById(android.R.id.list);
			// The position is resolved from the row view, so the item comes from the adapter
			// currently on screen.
			PairingsItem i = arrayadapter.getItem(gv.getPositionForView(v));
			if (i != null && i.isNullItem() == false)
			{
				final String biobaseurl = getSettingsString("baseurl_playerbios", null);
				// The menu is built only for a real item. The first player is always read, and the
				// slots for players 2 and 3 are removed when the pairing has fewer players.
				super.onCreateContextMenu(menu, v, menuInfo);
				MenuInflater inflater = getActivity().getMenuInflater();
				inflater.inflate(R.menu.menu_pairings_players, menu);
				MenuItem item;
				menu.setHeaderTitle(R.string.select_bio);
				item = menu.findItem(R.id.menu_player1);
				item.setTitle(i.mPlayers.get(0).getField(PairingsItem.PairingsPlayer.Fields.name));
				registerMenuItemClickListener(v, item, i.mPlayers.get(0), biobaseurl);
				if (i.mPlayers.size() < 2)
				{
					menu.removeItem(R.id.menu_player2);
				}
				else
				{
					item = menu.findItem(R.id.menu_player2);
					item.setTitle(i.mPlayers.get(1).getField(PairingsItem.PairingsPlayer.Fields.name));
					registerMenuItemClickListener(v, item, i.mPlayers.get(1), biobaseurl);
				}
				if(i.mPlayers.size()<3)
				{
					menu.removeItem(R.id.menu_player3);
				}
				else
				{
					item = menu.findItem(R.id.menu_player3);
					item.setTitle(i.mPlayers.get(2).getField(PairingsItem.PairingsPlayer.Fields.name));
					registerMenuItemClickListener(v, item, i.mPlayers.get(2), biobaseurl);
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public void registerMenuItemClickListener(final View v, MenuItem mitem, final PairingsItem.PairingsPlayer player, String biobaseurl)
	{
		try
		{
			// The URL is the base plus the id plus ".html"; for base B and id 42 that is
			// "B42.html". It uses the same size-class split as the row listeners.
			final String url = biobaseurl + player.getField(PairingsItem.PairingsPlayer.Fields.id) + ".html";
			final String playerid = player.getField(PairingsItem.PairingsPlayer.Fields.id);
			if (PersistApplication.getDeviceSizeClass(v) != PersistApplication.DeviceSizeClass.xlarge)
			{
				mitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						Bundle b = new Bundle();
						b.putString("url", url);
						b.putString("title", "Players");
						b.putString("showprogress", "true");
						b.putString("playerid", playerid);
						Intent intent = new Intent(v.getContext(), PlayerBioWebViewActivity.class);
						intent.putExtra(Intent.EXTRA_INTENT, b);
						v.getContext().startActivity(intent);
						// Returning true marks the click as handled, so no further menu callback
						// processes it.
						return true;
					}
				});
			}
			else
			{
				mitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						Intent i = new Intent(v.getContext(), PlayersActivity.class);
						i.putExtra("playerid", playerid);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						v.getContext().startActivity(i);
						return true;
					}
				});
			}
		}
		catch(Exception e)
		{}
	}

	@Override
	public void onTabChanged(String tabId)
	{
		// Passes a fresh item through acceptSettings before downloading the newly selected round.
		acceptSettings(new PairingsItem());
		initiateDownloaderTask(null);
		try
		{
			// The denotes view is hidden on rounds 3 and 4 and shown on rounds 1 and 2.
			if (TAB_ROUND3.equals(tabId) || TAB_ROUND4.equals(tabId))
			{
				getView().findViewById(R.id.denotes).setVisibility(View.GONE);
			}
			else
			{
				getView().findViewById(R.id.denotes).setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
		}
		if (resuming == false)
		{
			trackPageView(tabId);
		}
	}

	@Override
	protected void trackPageView()
	{
		// Tracks the tab saved in preferences, or "" if none has been saved.
		trackPageView(getTabTagFromSharedPrefs(""));
	}

	protected void trackPageView(String id)
	{
		((PersistApplication) getActivity().getApplication()).getMeasurementObject().doTrackPageView(getActivity(), id);
	}

	/**
	 * These tags must end in the round digit because itemMatchesFilter matches on that suffix.
	 */
	static final String	TAB_ROUND1	= "round1";
	static final String	TAB_ROUND2	= "round2";
	static final String	TAB_ROUND3	= "round3";
	static final String	TAB_ROUND4	= "round4";
}
