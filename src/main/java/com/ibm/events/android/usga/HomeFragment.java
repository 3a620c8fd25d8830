/*
 * Builds the home screen as a grid of section buttons, each opening its section's activity or,
 * when settings name a stub, a web page or message screen instead. onCreate reads the reload
 * interval, and initiateDownloaderTask starts a settings download and a geocheck download.
 * acceptSettings receives each download's results: it saves the geocheck answer to the "geocheck"
 * shared preferences and turns the live markers on the radio and video buttons on or off through
 * the grid adapter. The liveallowed flag is recomputed on every resume and after every geocheck
 * result, and it gates the video live marker both when results arrive and when cells are drawn.
 */
package com.ibm.events.android.usga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ibm.events.android.core.AppSettings;
import com.ibm.events.android.core.DownloaderTask;
import com.ibm.events.android.core.GeoCheckDownloaderTask;
import com.ibm.events.android.core.PersistFragment;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.RadioDownloaderTask;
import com.ibm.events.android.core.SettingsDownloaderTask;

import java.util.Properties;
import java.util.Vector;

/**
 * Main screen of the app.
 *
 */
public class HomeFragment extends PersistFragment implements AdapterView.OnItemClickListener {

    protected GeoCheckDownloaderTask geochecktask;

    // Whether we are allowed to display video live indicator
    protected boolean liveallowed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The reload interval comes from the "time_reload_main" setting; an empty or non-numeric
        // value makes parseInt throw, so "" gives 30 while "60" gives 60.
        reloadinterval = 0;
        feedurl = "feed_main";
        try {
            String reloadMain = getSettingsString("time_reload_main", "");
            reloadinterval = Integer.parseInt(reloadMain);
        } catch (Exception ex) {
            reloadinterval = 30;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Called when the GUI is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The layout id goes through overrideResourceSelection, which may swap it for another
    	// layout before inflation; the view is not attached to the container here.
    	View view = inflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.home_fragment,getActivity()),container,false);
        orientGridView((GridView)view.findViewById(R.id.gridview));
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Clean the application cache
        ((UsgaApplication) getActivity().getApplication()).cleanCache(this);
        // Found whether to display live indicator for videos
        liveallowed = isLiveAllowed();
    }

    /**
     * Called to initiate the settings and geocheck downloader tasks.
     */
    @Override
    public void initiateDownloaderTask(String intent) {
        // Both tasks start only when a feed name is set; the settings task waits mindownloaddelay
        // and the geocheck task runs with no delay.
        if (feedurl != null) {
            downloadertask = new UsgaSettingsDownloaderTask(this, mindownloaddelay);
            downloadertask.run();

            geochecktask = new GeoCheckDownloaderTask(this, 0);
            geochecktask.run();
        }
    }

    /**
     * With a task, removes its queued runs from downloadhandler and cancels it if it is still
     * pending or running; with null, calls itself for each non-null task, the settings task first
     * and then the geocheck task. Tasks are cast to AsyncTask, so each task passed here must be
     * one.
     */
    @Override
    public void clearPendingTask(DownloaderTask task) {
        if (task != null) {
            downloadhandler.removeCallbacks(task);
            AsyncTask.Status stat = ((AsyncTask) task).getStatus();
            if (stat.equals(AsyncTask.Status.PENDING)
                    || stat.equals(AsyncTask.Status.RUNNING))
                ((AsyncTask) task).cancel(true);
        } else {
            if (downloadertask != null || geochecktask != null) {
                if (downloadertask != null)
                    clearPendingTask(downloadertask);
                if (geochecktask != null)
                    clearPendingTask(geochecktask);
            }
        }
    }

    /**
     * Each live threshold setting is a minimum app version. For example, a value of "2.1" on an
     * app whose version is 2.0 returns false, while the default "0" never blocks. Google TV
     * devices must pass an extra threshold before the general one is checked. After that, only a
     * stored geocheck message equal to "allow" returns true. Any exception, such as a setting that
     * does not parse or no attached activity, returns false.
     */
    public boolean isLiveAllowed() {

        String liveAllowed = "false";
        try {
            // Check if application is running on Google TV
            boolean isGoogType = getActivity().getPackageManager().
                    hasSystemFeature("com.google.android.tv");
            if (isGoogType) {
                String enableLiveGtv =
                        getSettingsString("int_live_video_enable_gtv", "0");
                double enableShowLiveGtvfl = Double.parseDouble(enableLiveGtv);
                if (enableShowLiveGtvfl > AppSettings.getVersionName(getActivity(), getClass())) {
                    return false;
                }
            }
            // Retrieving 'enable' from settings.
            String enableShowLive = getSettingsString("int_live_video_enable", "0");
            double enableShowLivefl = Double.parseDouble(enableShowLive);
            if (enableShowLivefl > AppSettings.getVersionName(getActivity(), getClass())) {
                return false;
            }

            /* Retrieving geoscheck message from shared preferences.
             * it is assumed message field will be either 'allow' or 'block'.
             * based on this field decide to show or not.
             * if no message is stored, device is blocked by default.
             */

            SharedPreferences settings =
                    getActivity().getSharedPreferences("geocheck", Context.MODE_MULTI_PROCESS);
            liveAllowed =
                    settings.getString("message", "block");

            // Check if the device is allowed to display live datastream.
            // Return either true or false.
            return liveAllowed.equals("allow");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the URL of the requested feed.
     */
    @Override
    public String getFeedUrl(String feedname) {
        // The geocheck feed URL comes from the "feed_geo_check" setting; every other feed name is
        // resolved by the base class.
        if ("geocheck".equals(feedname)) {
            return getSettingsString("feed_geo_check", "");
        }

        return super.getFeedUrl(feedname);
    }

    /**
     * Routes each result by its "type" property or its class. A missing property, such as a video
     * item without "live", throws, and the catch leaves the buttons as they were.
     */
    @Override
    public void acceptSettings(Properties props) {
        try {
            if (props.getProperty("type", "").equals("geocheck"))
            {
                SharedPreferences settings =
                        getActivity().getSharedPreferences("geocheck", Context.MODE_MULTI_PROCESS);

                    SharedPreferences.Editor editor = settings.edit();
                    // Clearing first leaves only the latest geocheck message in the file, and
                    // commit writes it synchronously, so isLiveAllowed below already reads the new
                    // value.
                    editor.clear();
                    editor.putString("message", props.getProperty("message", "block"));
                    editor.commit();
                liveallowed = isLiveAllowed();
            }
            else if (props instanceof SettingsDownloaderTask.SettingsItem) {
                // A settings item that fails checkValidSettings is dropped before the base class
                // sees it.
                if (!AppSettings.checkValidSettings(props))
                    return;
                super.acceptSettings(props);
            } else if (props instanceof RadioDownloaderTask.RadioItem) {
                if (props.getProperty("error") != null)
                    return;
                String radioison = props.getProperty("radioIsOn_0");
                String radiourl = props.getProperty("url");
                // The radio is marked live only when "radioIsOn_0" equals "true" and a "url" is
                // present. A missing "radioIsOn_0" throws and is caught.
                boolean buttonavailable = radioison.equals("true");
                if (radiourl == null) {
                    buttonavailable = false;
                }
                setRadioButtonLive(buttonavailable);
            } else if (props instanceof UsgaSettingsDownloaderTask.VideoSettingsItem) {
                if (props.getProperty("error") != null)
                    return;
                // When live video is not allowed, video results are ignored, and the video button
                // keeps whatever state it had.
                if (liveallowed) {
                    String live = props.getProperty("live");
                    String showstring = props.getProperty("show");
                    boolean buttonavailable = live.equals("true");
                    boolean show = showstring.equals("true");
                    // Both "live" and "show" must equal "true" for the marker to appear;
                    // "live"="true" with "show"="false" hides it.
                    if (!show)
                        buttonavailable = false;
                    setVideoButtonLive(buttonavailable);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void setRadioButtonLive(boolean buttonavailable) {
        try {
            // Before the view exists, getView() is null, and the call is silently dropped by the
            // catch.
            GridView gv = (GridView) getView().findViewById(R.id.gridview);
            HomeGridListAdapter hgla = (HomeGridListAdapter) gv.getAdapter();
            hgla.setRadioButton(buttonavailable);
        } catch (Exception ex) {
        }
    }

    private void setVideoButtonLive(boolean buttonavailable) {
        try {
            GridView gv = (GridView) getView().findViewById(R.id.gridview);
            HomeGridListAdapter hgla = (HomeGridListAdapter) gv.getAdapter();
            hgla.setVideoButton(buttonavailable);
        } catch (Exception ex) {
        }
    }

    private void orientGridView(GridView gv) {
        try {
            // allowRadio decides once, at adapter creation, whether the grid gets a radio cell.
            gv.setAdapter(new HomeGridListAdapter((PersistFragmentActivity)getActivity(),allowRadio()));
            gv.setClickable(true);
            gv.setOnItemClickListener(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onButtonClick(int id) {

    }

    @Override
    public void intinializeMyView() {

    }

    @Override
    public String getTitleText() {
        return "2012 U.S. OPEN";
    }

    /**
     * On devices without Google TV the radio is always shown. On Google TV it is shown only when
     * the "int_radio_enable_gtv" minimum version is at or below the app version; the default "0"
     * shows it.
     */
    private boolean allowRadio() {
        boolean allowRadio = true;
        boolean isGoogType = getActivity().getPackageManager().
                hasSystemFeature("com.google.android.tv");
        if (isGoogType) {
            String radioEnableGtv =
                    getSettingsString("int_radio_enable_gtv", "0");
            double radioEnableGtvfl = Double.parseDouble(radioEnableGtv);
            if (radioEnableGtvfl <= AppSettings.getVersionName(getActivity(), getClass())) {
                allowRadio = true;
            } else {
                allowRadio = false;
            }
        }
        return allowRadio;
    }

    /**
     * One grid cell. text and stubtext hold settings keys, not content; buildIntent looks them up
     * each time it runs.
     */
    public class HomeButtonItem {
        public String buttonlabel;
        public Class<?> activityclass;
        public String text, webviewtitle;
        public String stubtext;
        public boolean enabled;
        public String disabledmessage;
        public boolean isLive;

        public HomeButtonItem(String lbl,Class<?> aclass)
        {
           buttonlabel = lbl;
           activityclass = aclass;
           text=null;
           webviewtitle=null;
           enabled = true;
           disabledmessage = null;
           stubtext = null;
           isLive = false;
        }

        public HomeButtonItem(String lbl, Class<?> aclass, String weburl, String webtitle)
        {
            buttonlabel = lbl;
            activityclass = aclass;
            text=weburl;
            webviewtitle=webtitle;
            enabled = true;
            disabledmessage = null;
            stubtext = null;
            isLive = false;
        }

        /**
         * A stub key of null or "" leaves stubtext null, so buildIntent opens activityclass
         * directly. A non-empty key also makes the label the web view title.
         */
        public HomeButtonItem(String lbl,Class<?> aclass,String stub)
        {
            buttonlabel = lbl;
            activityclass = aclass;
            enabled = true;
            disabledmessage = null;
            text = null;
            webviewtitle = null;
            stubtext = null;
            isLive = false;

            if (stub != null && stub.length() >= 1) {
                stubtext = stub;
                webviewtitle = lbl;
            }
        }

        public String toString() {
            return buttonlabel;
        }

        public int describeContents() {
            return 0;
        }

        public boolean isLive() {
            return isLive;
        }

        public void setLive(boolean live) {
            isLive = live;
        }

        public Intent buildIntent(Activity a)
        {
            try {
                if (stubtext != null) {
                    String u = getSettingsString(stubtext, "");
                    if (u.length() < 1)
                        return new Intent(a, activityclass);
                    if (u.startsWith("http://")) {
                        Bundle b = new Bundle();
                        b.putString("url", u);
                        b.putString("title", webviewtitle);
                        b.putString("showprogress", "true");
                        b.putString("initialscale", "0");
                        Intent i = new Intent(a, StubWebActivity.class);
                        i.putExtra(Intent.EXTRA_INTENT, b);
                        return i;
                    }
                    else {
                        Bundle b = new Bundle();
                        b.putString("stub_message", u);
                        b.putString("title",buttonlabel);
                        Intent i = new Intent(a, StubActivity.class);
                        i.putExtra(Intent.EXTRA_INTENT,b);
                        return i;
                    }
                }
                else if (text != null) {
                    String u = getSettingsString(text, "");
                    Bundle b= new Bundle();
                    b.putString("title", buttonlabel);
                    b.putString("stub_message", u);
                    Intent i = new Intent(a, activityclass);
                    i.putExtra(Intent.EXTRA_INTENT,b);
                    return i;
                }
                else {
                    return new Intent(a, activityclass);
                }
            }
            catch (Exception ex) {}
            return null;

        }

        public void disable(String message)
        {
            enabled = false;
            disabledmessage = message;
        }
    }

    /**
     * The cell order is fixed: position 2 is the video cell, and the radio cell is appended last
     * only when showradio is true. The setters below depend on both positions.
     */
    public class HomeGridListAdapter extends ArrayAdapter<HomeButtonItem> {

        private Vector<HomeButtonItem> items = null;
        public HomeGridListAdapter(PersistFragmentActivity act, boolean showradio) {
            super(act,0);
            items = new Vector<HomeButtonItem>();
            // Each label comes from settings, with the shown text as the default; the third
            // argument is the stub settings key.
            items.add(new HomeButtonItem(getSettingsString("home_scores", "SCORES"), LeaderboardActivity.class,"stub_scores"));
            items.add(new HomeButtonItem(getSettingsString("home_teetimes", "STARTING TIMES"), TeeTimesActivity.class,"stub_teetimes"));
            items.add(new HomeButtonItem(getSettingsString("home_video", "VIDEO"), VideoActivity.class,"stub_video"));
            items.add(new HomeButtonItem(getSettingsString("home_news", "NEWS"), NewsActivity.class,"stub_news"));
            items.add(new HomeButtonItem(getSettingsString("home_photos", "PHOTOS"), PhotosActivity.class,"stub_photos"));
            items.add(new HomeButtonItem(getSettingsString("home_players", "PLAYERS"), PlayersActivity.class, "stub_players"));
            items.add(new HomeButtonItem(getSettingsString("home_tweets", "TWEETS"), TweetsActivity.class,"stub_tweets"));
            items.add(new HomeButtonItem(getSettingsString("home_course", "COURSE"), CoursesActivity.class,"stub_course"));
            if(showradio) items.add(new HomeButtonItem(getSettingsString("home_radio", "RADIO"), RadioActivity.class,"stub_radio"));
        }

        public int getCount() { return items.size(); }
        public HomeButtonItem getItem(int position) { return items.get(position); }
        public boolean areAllItemsEnabled() { return true; }
        public boolean isEnabled(int position) { return true; }

        public void setRadioButton(boolean isLive) {
            // Relies on the radio cell being last, which holds because allowRadio gave the same
            // answer when the adapter was built.
            if (allowRadio()) {
                HomeButtonItem radioButton = getItem(items.size() - 1);
                radioButton.setLive(isLive);
                notifyDataSetChanged();
            }
        }

        public void setVideoButton(boolean isLive) {
            HomeButtonItem videoButton;
            videoButton = getItem(2);

            // Notifies the grid only when the state really changes, which avoids a redraw for
            // repeated identical results.
            if (videoButton.isLive() != isLive)
            {
                videoButton.setLive(isLive);
                notifyDataSetChanged();
            }

        }

        public long getItemId(int position) {
            return 0;
        }

        public int getItemViewType(int position) {
            return 0 ;
        }

        /**
         * Inflates a fresh view for every position, with no reuse of convertView. The radio cell
         * is recognised by its label matching the "home_radio" setting, ignoring case, and gets
         * its own layout. Every cell's live marker, radio included, needs both item.isLive() and
         * liveallowed. On any exception the method returns null or a partly filled view.
         */
        public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
            View bv = null;
            try {
                HomeButtonItem item = getItem(position);
                if (item.toString().equalsIgnoreCase(getSettingsString("home_radio", "RADIO"))) {
                    bv = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_button_amex_layout, parent, false);
                } else {
                    bv = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_button_layout, parent, false);
                }
                String button_label = item.toString();
                TextView tv = (TextView) bv.findViewById(R.id.title);
                tv.setText(button_label);
                // The font is loaded from assets for every cell drawn.
                Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MemoPro-Regular.otf");
                tv.setTypeface(tf);
                if (item.isLive() && liveallowed) {
                    bv.findViewById(R.id.live).setVisibility(View.VISIBLE);
                } else {
                    // hide live indicator
                    bv.findViewById(R.id.live).setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }
            return bv;
        }

        public int getViewTypeCount() {return 1; }

        public boolean hasStableIds() { return false; }

        public boolean isEmpty() {  return false; }
    }

    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        try {
            GridView gridview = (GridView) getView().findViewById(R.id.gridview);
            HomeButtonItem item = (HomeButtonItem) gridview.getAdapter().getItem(position);
            Intent i = item.buildIntent(getActivity());
            // CLEAR_TOP brings an existing instance of the target activity to the front, clearing
            // the activities above it, rather than stacking a duplicate. A null intent from
            // buildIntent throws here, and the catch swallows it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception ex) {
        }
    }

}
