package com.ibm.events.android.usga;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.FastFixListView;
import com.ibm.events.android.core.LeaderboardDownloaderTask;
import com.ibm.events.android.core.LeaderboardItem;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistThing;

import java.io.File;
import java.net.URL;

public class LeaderboardListFragment extends PersistListFragment implements AdapterView.OnItemClickListener
{
  // the adapters
  private LeaderboardListArrayAdapter<LeaderboardItem> arrayadapter = null;
  /**
   * Staging adapter for refreshes after the first load; rows collect here and are copied into the
   * visible adapter only when a refresh ends, so the list never shows a half-filled refresh.
   */
  private LeaderboardListArrayAdapter<LeaderboardItem> bufferarrayadapter = null;
  /**
   * Last round header received; kept so the header can be re-filled after a configuration change
   * re-inflates it.
   */
  private LeaderboardItem.RoundIdentifierItem defaultRoundItem = null;
  
  /**
   * Message key sent to the activity to ask whether playoff view should open automatically; a
   * response of "true" starts it.
   */
  public static final String GET_AUTO_PLAYOFF = "get_auto_playoff";
  public static final String ROUND = "round";
 
  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistListFragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // initialize the feed we have to download
    this.feedurl = "feed_scores";
    
    // initialize the default reload interval
    try { this.reloadinterval = Integer.parseInt(this.getSettingsString("time_reload_scores", null)); }
    catch(Exception ex) { this.reloadinterval = 30; }
        
    // call super
    super.onCreate(savedInstanceState);
  }
 
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
  {
    return inflater.inflate(R.layout.leaderboard_list, container, false);
  }
  
  @Override
  public void onDetach()
  {
    super.onDetach();
    
    // remove any pending callbacks
    try { this.downloadhandler.removeCallbacks(this.downloadertask); }
    catch(Exception ex) {}
  }
  
  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistListFragment#intinializeMyView()
   */
  @Override
  public void intinializeMyView()
  {
    // set the listview listener
    ListView lv = (ListView)this.getView().findViewById(android.R.id.list);
    lv.setOnItemClickListener(this);
    lv.setItemsCanFocus(true);
    
    // this shouldnt be focusable if it exists
    try 
    { 
      this.getView().findViewById(R.id.leader_header).setFocusable(false);
      this.getView().findViewById(R.id.leader_header).setClickable(false);
    }
    catch(Exception ex) {}
  }
  
  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistListFragment#getTitleText()
   */
  @Override
  public String getTitleText()
  {
    return "Scores";
  }
  
  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistListFragment#initiateDownloaderTask(java.lang.String)
   */
  @Override
  public void initiateDownloaderTask(String feedurl)
  {
    // if we arent connected, then simply show the error
    if(this.hasNetworkConnection() == false)
    {
      // show a message
      ActivityCancelMessage.show(this.getActivity(), this.getSettingsString("msg_no_net", null));
    }
    
    // else if we have a valid url
    else if(this.feedurl != null)
    {
      // clear out the list
      try 
      { 
        // Resetting firstload makes acceptSettings fill a fresh visible adapter instead of
        // buffering into the old one.
        this.arrayadapter = null;
        this.bufferarrayadapter = null;
        this.firstload = true; 
        this.setListAdapter(null); 
        this.getListView().invalidate();
      }
      catch(Exception ex) {}
      
       // create the background task
      this.downloadertask = new LeaderboardDownloaderTask(this, this.mindownloaddelay);
        
      // run the task
      this.downloadertask.run();
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistListFragment#getCacheFile(java.lang.String)
   */
  @Override
  public File getCacheFile(String feedurl)
  {
    File cachefile = null;
        
    // protect all
    try
    {
      // The cache file name comes from the configured feed URL, not the parameter. For
      // ".../data/scores.xml" it is "<class name>.scores.xml" in the cache dir; a missing or bad
      // URL gives null.
      URL url = new URL(this.getSettingsString(this.feedurl, null));
      File dir = this.getActivity().getCacheDir();
      String[] components = url.getFile().split("/");
      
      // now determine the path name
      cachefile = new File(dir, this.getClass().getName() + "." + components[components.length - 1]);
    }
    catch(Exception ex) { cachefile = null; }
    
    return(cachefile);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistListFragment#getCacheTime()
   */
  @Override
  public int getCacheTime() {return(0);}

  /**
   * Fills the round header and shows or hides the playoff toggle. A null info does nothing, and
   * any failure is swallowed so a missing view leaves the screen unchanged.
   */
  public void setRoundInfo(LeaderboardItem.RoundIdentifierItem info)
  {
    // show on the screen
    if(info != null)
    {
      // protect all
      try
      {
        // show current round
        TextView roundtext = (TextView)this.getView().findViewById(R.id.round);
        roundtext.setText(info.getField(LeaderboardItem.RoundIdentifierItem.Fields.mRound));

        // if the url doesnt exists, then go ahead and remove the toggle
        if(info.isPlayoff())
        {
          // if we are prefernce to display playoff
          PersistFragmentActivity act = (PersistFragmentActivity)this.getActivity();
          PersistFragmentActivity.FragmentMessage fm = new PersistFragmentActivity.FragmentMessage(LeaderboardListFragment.GET_AUTO_PLAYOFF);
          act.onFragmentMessage(this, fm);
          // The activity must set fm.response during onFragmentMessage; if it stays null,
          // equalsIgnoreCase throws and the catch below skips the toggle update.
          if(fm.response.equalsIgnoreCase("true")) ((LeaderboardActivity)this.getActivity()).startPlayoffView(info.getPlayoffUrl());

          // if it was a playoff, then make the button visible
          if(info.isPlayoff()) this.getActivity().findViewById(R.id.playoff_toggle).setVisibility(View.VISIBLE);
        }
        else this.getActivity().findViewById(R.id.playoff_toggle).setVisibility(View.GONE);
      }
      catch(Exception ex) {}
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistListFragment#acceptSettings(android.os.Parcelable)
   */
  @Override
  public void acceptSettings(Parcelable settings)
  {
    // Called once per parsed feed item. A round header, a data row, an error item, or a null or
    // null item that marks the end of the feed; the end marker is what flips firstload off.
    try
    {
      // if we dont have a main activity yet, then return
      if(this.getActivity() == null) return;
      
      // if we know this is a round, show it
      if(settings instanceof LeaderboardItem.RoundIdentifierItem)
      {
        this.defaultRoundItem = (LeaderboardItem.RoundIdentifierItem)settings;
        this.setRoundInfo(this.defaultRoundItem);
      }
      
      else if(this.firstload)
      {
        // create if it doesnt yet exists
        if(this.arrayadapter == null) 
        {
          // On first load rows go straight into the visible adapter so the list fills as items
          // arrive.
          this.arrayadapter = new LeaderboardListArrayAdapter<LeaderboardItem>(this.getActivity(), 0);
          this.setListAdapter(this.arrayadapter);
        }
        
        // if there was an error
        if(settings != null && ((LeaderboardItem)settings).isError())
        {
          // show the error
          String err = ((LeaderboardItem)settings).getErrorMessage();
          if(err != null) this.showToastMessage(err, Toast.LENGTH_SHORT);
          
          // empty any lists
          this.arrayadapter = null;
          this.bufferarrayadapter = null;
          this.setListAdapter(null);
          this.firstload = false;
        }
        
        // else if status is ok, and not null
        else if(settings != null && ((LeaderboardItem)settings).isNullItem() == false)
        {
          this.arrayadapter.add((LeaderboardItem)settings);
          // Focus moves to the list once, on the first row, so key navigation starts inside it.
          if(this.arrayadapter.getCount() == 1) this.getListView().requestFocus();
        }
        
        // else update the adapter to notify
        else
        {
          // nullify the buffer array
          this.bufferarrayadapter = null;
          
          // now select the item
          this.setSelectionFromActivity();
          // Later downloads then take the buffered branch below and keep the old rows visible
          // until the refresh ends.
          this.firstload = false;
        }
      }
      
      else
      {
        // create if it doesnt yet exists
        if(this.arrayadapter == null) 
        {
          this.arrayadapter = new LeaderboardListArrayAdapter<LeaderboardItem>(this.getActivity(), 0);
          this.setListAdapter(this.arrayadapter);
        }
        
        // create buffer adapter if not yet initialized
        if(this.bufferarrayadapter == null)
        {
          this.bufferarrayadapter = new LeaderboardListArrayAdapter<LeaderboardItem>(this.getActivity(), 0);
        }
        
        // if there was an error
        if(settings != null && ((LeaderboardItem)settings).isError())
        {
          // show the error
          String err = ((LeaderboardItem)settings).getErrorMessage();
          if(err != null) this.showToastMessage(err, Toast.LENGTH_SHORT);
          
          // just nullify the bufer
          this.bufferarrayadapter = null;
        }
        
        // else if status is ok, and not null
        else if(settings != null && ((LeaderboardItem) settings).isNullItem() == false)
        {
          this.bufferarrayadapter.add((LeaderboardItem)settings);
        }
        
        // else update the adapter to notify
        else
        {
          // The end marker swaps the whole refresh in at once; the buffer is then cleared so the
          // next refresh starts empty.
          this.arrayadapter.copyItems(this.bufferarrayadapter);
          this.arrayadapter.notifyDataSetChanged();
          this.bufferarrayadapter = null;
        }
      }
    }
    
    catch(Exception ex) {}
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    
    // this requires the inflation of a new header
    try
    {
      // The header must keep the same id and position in its parent, because intinializeMyView and
      // setRoundInfo look it up by R.id.leader_header.
      View v = this.getView().findViewById(R.id.leader_header);
      LinearLayout vp = (LinearLayout)v.getParent();
      int index = vp.indexOfChild(v);
      
      // remove and re-inflate
      vp.removeView(v);
      v = LayoutInflater.from(this.getActivity()).inflate(R.layout.leader_list_header, vp, false);
      v.setId(R.id.leader_header);
      vp.addView(v, index);
      
      // re-init the entire view
      this.intinializeMyView();
      this.setRoundInfo(this.defaultRoundItem);
    }
    catch(Exception ex) {}
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int index, long id)
  {
    // if we are not on the cutline
    if("cutline".equals(view.getTag()) == false)
    {
      // now get the url
      LeaderboardItem item = this.arrayadapter.getItem(index);
      String baseurl = this.getSettingsString("baseurl_playerbios", "");
      // Bio page is the base URL plus player id plus ".html"; with no base URL set it is the id
      // alone, for example "1234.html".
      String bio_url = baseurl + item.getField(LeaderboardItem.Fields.mID) + ".html";
              
      // show a web-view with bio, and link to video as well
      Bundle b = new Bundle();
      b.putString("url", bio_url);
      b.putString("title", this.getTitleText());
      b.putString("showprogress", "true");
      
      // we have to add the player id to prevent duplication
      b.putString("playerid", item.getField(LeaderboardItem.Fields.mID));

      // now start the bio activity
      Intent intent = new Intent(this.getActivity(), PlayerBioWebViewActivity.class);
      intent.putExtra(Intent.EXTRA_INTENT, b);
      this.startActivity(intent);
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistFragment#createFeedItemObject(java.lang.String[])
   */
  @Override
  public Object createFeedItemObject(String... items)
  {
    return(null);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistFragment#getSettingsString(java.lang.String, java.lang.String)
   */
  @Override
  public String getSettingsString(String paramname, String defaultval)
  {
      return(((PersistThing)this.getActivity()).getSettingsString(paramname, defaultval));
  }
  
  /**
   * Asks the activity which player id is selected and checks that row. The activity fills
   * fm.response; on any failure nothing is selected.
   */
  public void setSelectionFromActivity()
  {
    // burrow back into the main activity and see what item is selected
    try
    {
      // get the selection item
      PersistFragmentActivity.FragmentMessage fm = new PersistFragmentActivity.FragmentMessage("setSelectionFromActivity");
      ((PersistFragmentActivity)this.getActivity()).onFragmentMessage(this, fm);
      LeaderboardListArrayAdapter<LeaderboardItem> adapter = (LeaderboardListArrayAdapter<LeaderboardItem>)this.getListAdapter();
      
      // now get its position and show it
      int position = adapter.getPositionForID(fm.response);
      this.setSelection(position);
      
      // mark the item as checked
      ((FastFixListView)this.getListView()).setItemChecked(position, true);
    }
    catch(Exception ex) {}
  }
  
  /*
   * (non-Javadoc)
   * @see android.support.v4.app.Fragment#onPause()
   */
  @Override
  public void onPause()
  {
    // Cancel the running download so it does not deliver items to a paused fragment; a task that
    // is not an AsyncTask is skipped by the catch.
    try { ((AsyncTask)this.downloadertask).cancel(true); }
    catch(Exception ex) {}

    super.onPause();
  }
}
