/*
 * Shows the players feed as a sectioned list. initiateDownloaderTask empties the current list and
 * runs a GolfPlayersDownloaderTask, which hands each parsed GolfPlayerItem to acceptSettings.
 * Because firstload is cleared on every call, items collect in bufferarrayadapter and replace the
 * shown adapter only when an end marker arrives; the list then builds its sections, restores the
 * stored selection and tells the activity it is finished. Clicks on player rows go to the host
 * PersistFragmentActivity as ON_ITEM_CLICK messages, and settings are read through the activity,
 * which must also implement PersistThing.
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
import com.ibm.events.android.core.GolfPlayerItem;
import com.ibm.events.android.core.GolfPlayersDownloaderTask;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistThing;

import java.io.File;
import java.net.URL;

/**
 * The player drawer, inside this fragment are the players that are loaded
 * from the players feed.
 *
 */
public class PlayersListFragment extends PersistListFragment implements
        AdapterView.OnItemClickListener {

    /**
     * List of players
     */
    private PlayerListArrayAdapter<GolfPlayerItem> arrayadapter = null;
    /**
     * Staging adapter filled while a download runs; it becomes arrayadapter only at the end
     * marker, so the list is never shown half-filled.
     */
    private PlayerListArrayAdapter<GolfPlayerItem> bufferarrayadapter = null;

    /**
     * Getting players by playerID
     */
    public static final String PLAYER_ID = "playerid";
    /**
     * A player in the list has been clicked on
     */
    public static final String ON_ITEM_CLICK = "onItemClick";

    /**
     * List is finished loading
     */
    public static final String LIST_FINISHED = "listfinished";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // feedurl holds a settings key, not a URL: getCacheFile resolves it through
        // getSettingsString.
        feedurl = "feed_players";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.players_list, this.getActivity()), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload the selection index every time the fragment resumes
        FastFixListView gv = (FastFixListView) this.getListView();

        gv.forceSelectionIndexReload();

    }

    @Override
    public void intinializeMyView() {
        ListView lv = (ListView) this.getView().findViewById(
                android.R.id.list);
        lv.setOnItemClickListener(this);
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void initiateDownloaderTask(String type) {

        // do not let a download occur if no network

        if (!hasNetworkConnection()) {
            // show the no network message
            ActivityCancelMessage.show(getActivity(), this.getSettingsString("msg_no_net", null));

        } else {

            // we have a network load the feed
            if (feedurl != null) {
                // Dropping both adapters and detaching the list adapter empties the shown list
                // before the new download; an exception here, such as getListView failing, is
                // swallowed so the download still starts.
                try {
                    arrayadapter = null;
                    bufferarrayadapter = null;
                    this.setListAdapter(null);
                    this.getListView().invalidate();
                } catch (Exception ex) {
                }
                downloadertask = new GolfPlayersDownloaderTask(this,
                        mindownloaddelay);
                downloadertask.run();
            }
        }

    }

    @Override
    public File getCacheFile(String cachedata) {
        File cache = null;

        try {
            // The cache name is the class name plus the last path segment of the feed URL, so a
            // feed path ending in players.json gives
            // com.ibm.events.android.usga.PlayersListFragment.players.json; a missing or malformed
            // setting makes this return null.
            URL u = new URL(this.getSettingsString(feedurl, null));

            File cachedir = this.getActivity().getCacheDir();
            String[] fname = u.getFile().split("/");

            cache = new File(cachedir, this.getClass().getName() + "."
                    + fname[fname.length - 1]);
        } catch (Exception e) {

        }

        return cache;
    }

    @Override
    public int getCacheTime() {
        int cachetime = 0;
        try {
            // A missing or non-numeric time_cache_players leaves the cache time at 0.
            cachetime = Integer.parseInt(this.getSettingsString(
                    "time_cache_players", null));
        } catch (Exception e) {
        }
        return cachetime;
    }


    /**
     * Sends LIST_FINISHED to the host; if the host is not a PersistFragmentActivity, the failure
     * is ignored.
     */
    public void signalListFinished() {
        try {
            PersistFragmentActivity.FragmentMessage fm = new PersistFragmentActivity.FragmentMessage(LIST_FINISHED);
            ((PersistFragmentActivity) getActivity()).onFragmentMessage(this,
                    fm);
        } catch (Exception ex) {
        }
    }

    @Override
    public void acceptSettings(Parcelable settings) {

        try {


            // Clearing firstload here means every call takes the buffered branch further down.
            firstload = false;

            if (firstload) {

                if (arrayadapter == null) {
                    arrayadapter = new PlayerListArrayAdapter<GolfPlayerItem>(
                            getActivity(), 0);
                    this.setListAdapter(arrayadapter);
                }

                if (settings != null
                        && ((GolfPlayerItem) settings).isError()) {

                    String err = ((GolfPlayerItem) settings)
                            .getErrorMessage();
                    if (err != null)
                        showToastMessage(err, Toast.LENGTH_SHORT);

                    arrayadapter = null;
                    bufferarrayadapter = null;


                } else if (settings != null
                        && !((GolfPlayerItem) settings).isNullItem()) {


                    arrayadapter
                            .add((GolfPlayerItem) settings);

                } else {

                    bufferarrayadapter = null;
                    arrayadapter.initializeSections();
                    FastFixListView gv = (FastFixListView) this.getListView();
                    gv.forceSelectionIndexReload();
                    setSelectionFromActivity();
                    signalListFinished();
                    firstload = false;

                }
            } else {


                // The buffer is created lazily on the first call after a reset, so each download
                // starts from an empty staging list.
                if (bufferarrayadapter == null) {
                    bufferarrayadapter = new PlayerListArrayAdapter<GolfPlayerItem>(
                            getActivity(), 0);
                }

                // An error item shows its message and throws away the staging buffer, leaving the
                // shown adapter as it was, which is null after initiateDownloaderTask.
                if (settings != null
                        && ((GolfPlayerItem) settings).isError()) {

                    String err = ((GolfPlayerItem) settings)
                            .getErrorMessage();
                    if (err != null)
                        showToastMessage(err, Toast.LENGTH_SHORT);

                    bufferarrayadapter = null;


                } else if (settings != null
                        && !((GolfPlayerItem) settings).isNullItem()) {

                    bufferarrayadapter
                            .add((GolfPlayerItem) settings);

                } else {

                    // Null settings or a null item marks the end of the feed. The buffer is
                    // swapped in, and its sections are built before setListAdapter so the header
                    // rows exist when the list draws. If no items arrived, an empty adapter is
                    // shown.
                    arrayadapter = bufferarrayadapter;

                    bufferarrayadapter = null;
                    arrayadapter.initializeSections();
                    this.setListAdapter(arrayadapter);
                    FastFixListView gv = (FastFixListView) this.getListView();
                    gv.forceSelectionIndexReload();
                    setSelectionFromActivity();
                    signalListFinished();

                }
            }

        } catch (Exception ex) {
        }
    }

    @Override
    public Object createFeedItemObject(String... params) {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {

            // position indexes arrayadapter directly, so it must be the adapter set on the list;
            // while arrayadapter is null the exception is swallowed and the click does nothing.
            GolfPlayerItem item = arrayadapter.getItem(position);

            // skip clicks on sections and null items
            if (!item.isNullItem() && !item.isAlpha()) {

                PersistFragmentActivity act = (PersistFragmentActivity) getActivity();
                PersistFragmentActivity.FragmentMessage fm = new PersistFragmentActivity.FragmentMessage(item, ON_ITEM_CLICK);

                act.onFragmentMessage(this, fm);

            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getSettingsString(String paramname, String defaultval) {
        // Every settings lookup goes through the host activity, which must implement PersistThing;
        // otherwise the cast fails here.
        return ((PersistThing) this.getActivity()).getSettingsString(paramname,
                defaultval);
    }

    /**
     * Highlight item inside the list that has previously been clicked
     */
    public void setSelectionFromActivity()
    {

        try {
            // fm.response is read right after onFragmentMessage returns, so the activity must fill
            // it with the stored player id during that call; the adapter maps that id to a row,
            // which is scrolled to and checked.
            PersistFragmentActivity.FragmentMessage fm = new PersistFragmentActivity.FragmentMessage("setSelectionFromActivity");
            ((PersistFragmentActivity) getActivity()).onFragmentMessage(this,
                    fm);
            int position = ((PlayerListArrayAdapter<GolfPlayerItem>)this.getListAdapter()).getPositionForID(fm.response);
            this.setSelection(position);
            ((FastFixListView)this.getListView()).setItemChecked(position, true);
        } catch (Exception ex) {}
    }

}
