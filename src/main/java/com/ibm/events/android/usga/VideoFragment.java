/*
 * Shows the video feed as a grid. A VideoDownloaderTask passes each item to acceptSettings, which
 * collects items in a buffer adapter; when the terminating item arrives, the buffer replaces or is
 * merged into the displayed adapter. Live items are filtered by isLiveAllowed, which is evaluated
 * once in onCreate, and a live item that is on air can switch the courtesy logo through
 * setSponsor. Clicking a row opens MediaPlayerActivity; for live rows it is opened for a result so
 * onActivityResult can show an offline notice, and a live row not yet on air opens a schedule
 * dialog instead.
 */
package com.ibm.events.android.usga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.AppSettings;
import com.ibm.events.android.core.PersistFragment;
import com.ibm.events.android.core.VideoDownloaderTask;
import com.ibm.events.android.core.VideoItem;
import com.ibm.events.android.core.VideoLiveItem;

import java.io.File;
import java.net.URL;

public class VideoFragment extends PersistFragment implements AdapterView.OnItemClickListener {
	private boolean liveallowed = false;
	private VideoListArrayAdapter arrayadapter = null, bufferarrayadapter = null; 
	public static final int FLASH_RESULT_CODE = 5;
	private boolean firstload = true;
	private String currentSponsor = null;
	/**
	 * Live is allowed only when no minimum version setting exceeds the app version and the
	 * geocheck preference says allow; any exception leaves it false. Example:
	 * int_live_video_enable of 2.1 with version 2.0 returns false before the geo check is reached.
	 */
	public boolean isLiveAllowed() {
		//Disable live coverage if we're within the enablement wait window
		//Disable live coverage if we're blocked by region
		boolean ret = false;
		try {
			// Devices reporting the Google TV feature must also meet a second, separate minimum
			// version.
			if (this.getActivity().getPackageManager().hasSystemFeature("com.google.android.tv") ) {
				double mindate = Double.parseDouble(this.getSettingsString("int_live_video_enable_gtv", "0"));
				if (mindate > AppSettings.getVersionName(this.getActivity(), this.getClass())) return ret;
			} 	
			double mindate = Double.parseDouble(this.getSettingsString("int_live_video_enable", "0"));
			if (mindate > AppSettings.getVersionName(this.getActivity(), this.getClass())) return ret;
			// The stored message defaults to block, so live stays off until the geocheck value is
			// exactly allow.
			ret = this.getActivity().getSharedPreferences("geocheck",Context.MODE_MULTI_PROCESS).
				getString("message", "block").equals("allow");
		} catch (Exception e) { }
		return ret;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//check if live allowed here
		liveallowed = isLiveAllowed();
		// feedurl holds a settings key, not an address; getCacheFile resolves it through
		// getSettingsString. liveallowed was computed just above, once per creation, so a later
		// geocheck change is seen only when the fragment is created again.
		feedurl = "feed_video";
		// A missing setting reaches parseInt as null and throws, so reloadinterval falls back to
		// 30; non-numeric text does the same.
		try { reloadinterval = Integer.parseInt(getSettingsString("time_reload_live_video",null)); } catch (Exception e) { reloadinterval = 30; }
		super.onCreate(savedInstanceState);	
	}
	
	/**
	 * Called once per parsed item. Items collect in bufferarrayadapter until a null or null item
	 * marks the end of a load. An error item shows its message and discards the buffer, so the
	 * displayed list is kept and the next item starts a fresh buffer.
	 */
	@Override
	public void acceptSettings(Parcelable settings) {
		try {
			GridView lv = (GridView) this.getView().findViewById(R.id.gridview);
			if (bufferarrayadapter == null)
				bufferarrayadapter = new VideoListArrayAdapter(this.getActivity(), 0);
			if (settings != null && ((VideoItem) settings).isError()) {
				String err = ((VideoItem) settings).getErrorMessage();
				if (err != null) this.showToastMessage(err,Toast.LENGTH_SHORT);			
				bufferarrayadapter = null;
			} else if (settings == null || ((VideoItem) settings).isNullItem()) {
				// The first completed load adopts the buffer as the displayed adapter; later loads
				// copy its items into the existing adapter, so the grid keeps the same adapter
				// object.
				if (arrayadapter == null)
					arrayadapter = bufferarrayadapter;
				else
					arrayadapter.copyItems(bufferarrayadapter);
				bufferarrayadapter = null;
			    if (lv.getAdapter() != arrayadapter) lv.setAdapter(arrayadapter);
			    // The scroll listener is the adapter's image downloader.
			    lv.setOnScrollListener(arrayadapter.getScrollListener());
				firstload = false;
			} else {
				// Returning before the add at the end leaves disallowed live items out of the list
				// entirely.
				if (settings instanceof VideoLiveItem) { // LIVE
					//If live is not allowed, don't add the item to the list
					if (! liveallowed) return;
					if ( ((VideoLiveItem) settings).isLive() ) {
						//When live is on, this is the spot where any logo changes should go
						String sponsor = this.getSettingsString("sponsor", "usga");
						// Only espn or nbc as the sponsor setting shows the courtesy view and
						// stamps the item's sponsor field; any other value, including the default
						// usga, hides it.
						if ("espn".equals(sponsor) || "nbc".equals(sponsor)) {
							getView().findViewById(R.id.courtsey).setVisibility(View.VISIBLE);
							((VideoItem) settings).setField(VideoLiveItem.Fields.sponsor, sponsor);
							setSponsor(((VideoItem) settings).getSponsor());
						} else
							getView().findViewById(R.id.courtsey).setVisibility(View.GONE);
					} else {
						getView().findViewById(R.id.courtsey).setVisibility(View.GONE);
						//When live is off, this is the spot where any opener changes should go
					}
				}
				// Reached for on-demand items and for allowed live items; the buffer exists here
				// because it is created at the top of this method.
				bufferarrayadapter.add((VideoItem) settings);
			}
		} catch (Exception e) { }
	}
	
	private void setSponsor(String sponsor) {
		try {
			// The same sponsor again changes nothing; a different one replaces currentSponsor
			// and its logo is drawn.
			if (currentSponsor == null)
				currentSponsor = sponsor;
			else if (currentSponsor.equals(sponsor))
				return;
			else
				currentSponsor = sponsor;
			// A sponsor other than espn, nbc or usga leaves the current image unchanged but still
			// makes the logo visible.
			ImageView logo = (ImageView) getView().findViewById(R.id.courtesey_provider_image);
			if (currentSponsor.equals("espn")) {
				getView().findViewById(R.id.courtesey_of_text).setVisibility(View.VISIBLE);
				logo.setImageDrawable(this.getResources().getDrawable(R.drawable.espn_logo));
			} else if (currentSponsor.equals("nbc")) {
				getView().findViewById(R.id.courtesey_of_text).setVisibility(View.VISIBLE);
				logo.setImageDrawable(this.getResources().getDrawable(R.drawable.nbc_logo));
			} else if (currentSponsor.equals("usga")) {
				getView().findViewById(R.id.courtesey_of_text).setVisibility(View.GONE);				
				logo.setImageDrawable(this.getResources().getDrawable(R.drawable.usga_logo));
			}
			logo.setVisibility(View.VISIBLE);
		} catch (Exception e) { }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View v = inflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.video_fragment, this.getActivity()), container, false);
		
		try {
			GridView lv = (GridView) v.findViewById(R.id.gridview);
			lv.setOnItemClickListener(this);
	        View emptyView = v.findViewById(android.R.id.empty);
	        // The grid shows the empty view while its adapter has no rows, including before the
	        // first load sets an adapter.
	        lv.setEmptyView(emptyView);
		} catch (Exception e) { }
	
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
		
		try {
		// Rows come from arrayadapter, the adapter set on the grid after a completed load, so pos
		// indexes it directly.
		VideoItem clickeditem = arrayadapter.getItem(pos);
		if (clickeditem.isNullItem()) return;
		if (clickeditem instanceof VideoLiveItem) {
			// A live item does nothing when live is not allowed.
			if (!liveallowed) return;
			//check if item is in the schedule window
			if (((VideoLiveItem) clickeditem).isLive()) {
				//start the player activity and pass it the necessary info
				Intent i = new Intent(this.getActivity(), MediaPlayerActivity.class);
				Bundle b = new Bundle();
				b.putString("uri", clickeditem.getField(VideoLiveItem.Fields.mediaurl));
				b.putString("prerolluri",clickeditem.getField(VideoItem.Fields.preroll));
				b.putString("id", clickeditem.getField(VideoLiveItem.Fields.id));
				b.putString("type", "live");
				i.putExtras(b);
				// The player is started for a result with FLASH_RESULT_CODE; onActivityResult
				// checks only the resultCode for STOP_STREAMING.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//need to come back if the live video goes offline
				this.startActivityForResult(i, FLASH_RESULT_CODE);
			} else {
				displayDialog(clickeditem.getDisplayName());
			}
		} else {
			//on-demand item: start the stream directly
			Intent i = new Intent(this.getActivity(), MediaPlayerActivity.class);
			
			Bundle b = new Bundle();
			b.putString("uri", clickeditem.getField(VideoLiveItem.Fields.mediaurl));
			b.putString("prerolluri",clickeditem.getField(VideoItem.Fields.preroll));
			// On-demand playback passes an empty id and type vod, and no result is expected.
			b.putString("id", "");
			b.putString("type", "vod");
			i.putExtras(b);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(i);
		}
		} catch (Exception e) { }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// STOP_STREAMING means the live stream went offline; the list is refreshed so the item is
		// redrawn.
		if (resultCode == FlashPlayerWebViewActivity.STOP_STREAMING) {
			//Live is now offline
			displayNotLiveDialog(getSettingsString("msg_live_offline", null));
			// arrayadapter stays null until the first completed load.
			if (arrayadapter != null)
				arrayadapter.notifyDataSetChanged();
		}
	}
	
	private void displayNotLiveDialog(String msg) {
		//throw a dialog that says the live video is offline
		try { 
			AlertDialog dialog = new AlertDialog.Builder(this.getActivity()).create();
			dialog.setTitle("Live Video");
			dialog.setMessage(msg);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//do nothing
				}
			});
			dialog.show();
		} catch (Exception e) {}
	}
	
	private void displayDialog(String msg) {
		//throw a dialog that says the video is not live yet
		try { 
			Fragment f;
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Any dialog already shown under the tag dialog is removed in the same transaction, so
			// only one is shown; the back stack entry lets Back dismiss it.
			f = getFragmentManager().findFragmentByTag("dialog");
			if (f != null) ft.remove(f);
			ft.addToBackStack(null);
			// The schedule text comes from the live_schedule setting, and is empty when that
			// setting is unset.
			IBMDialogFragment frag = IBMDialogFragment.newInstance(IBMDialogFragment.TYPE_LIVE_SCHEDULE, getSettingsString("live_schedule", ""));
			frag.show(ft, "dialog");
		} catch (Exception e) {}
	}

	@Override
	public void initiateDownloaderTask(String url) {
		// Without a network the cancel message is shown and no task starts.
		if (! this.hasNetworkConnection()) {
			ActivityCancelMessage.show(this.getActivity(), this.getSettingsString("msg_no_net", null));
			return;
		}
		if (feedurl != null) {
			// A new task is created on every call.
			downloadertask = new VideoDownloaderTask(this, mindownloaddelay);
			downloadertask.run();
		}
	}
	@Override
	public int getCacheTime() { return 0; }  //don't cache
	@Override
	public File getCacheFile(String url) {
		File ret = null;
		try {
			// Resolves the feed setting to a URL and keeps its last path segment. For example, a
			// path of /feeds/video.xml gives a file in the cache directory named with this class's
			// name plus .video.xml. A missing or malformed setting throws, and null is returned.
			URL urlobj = new URL(this.getSettingsString(feedurl,""));
			File cachedir = this.getActivity().getCacheDir();
			String[] fname = urlobj.getFile().split("/");
			ret = new File(cachedir, this.getClass().getName() + "." + fname[fname.length-1]);
		} catch (Exception e) { }
		return ret;
	}

	@Override
	public void onButtonClick(int buttonid) { }
	@Override
	public String getTitleText() { return "Video"; }
	@Override
	public void intinializeMyView() { }

}
