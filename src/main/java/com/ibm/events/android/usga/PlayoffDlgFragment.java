package com.ibm.events.android.usga;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.LeaderboardDownloaderTask;
import com.ibm.events.android.core.LeaderboardItem;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.ProgressDialogFragment;

/**
 * webview, only display if the event is a playoff and users selects to display it
 */
public class PlayoffDlgFragment extends GenericWebFragment {

    /**
     * Progress Message for web loading
     */
    public static final String PROGRESS_MESSAGE = "progress_message";

    /**
     * The URL is stored under the "getInitialURL" key, which both getInitialURL and acceptSettings
     * read back. A caller's Bundle is reused, so its other keys are kept.
     */
    public static PlayoffDlgFragment newInstance(String playoffurl,  Bundle args)
    {
        if (args == null)
            args = new Bundle();

        PlayoffDlgFragment f = new PlayoffDlgFragment();
        args.putString("getInitialURL", playoffurl);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.playoff;
    }



    private String getProgressMessage()
    {
        return getArguments().getString(PROGRESS_MESSAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mLayout = this.getDefaultLayout();
        // These fields must be set before super.onCreate, which reads them.
        feedurl = "feed_scores";
        try
        {
            reloadinterval = Integer.parseInt(this.getSettingsString("time_reload_scores", null));
        }
        catch (NumberFormatException ex) {
            // Falls back to 30 when the setting is missing or not a number.
            reloadinterval = 30L;
        }
        catch (NullPointerException ex) {
            reloadinterval = 30L;
        }

        super.onCreate(savedInstanceState);

    }


    @Override
    public void initiateDownloaderTask(String type) {

        // do not let a download occur if no network

        if (!hasNetworkConnection())
        {
            // show the no network message
            ActivityCancelMessage.show(getActivity(), this.getSettingsString("msg_no_net", null));

        }
        else
        {
            if (feedurl != null) {

                downloadertask = new LeaderboardDownloaderTask(this, mindownloaddelay);

                downloadertask.run();
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View ret = super.onCreateView(inflater, container, savedInstanceState);
        try
        {
            // The toggle is looked up in the activity to make it visible, while the listener is
            // attached to the toggle found in this fragment's own view.
            this.getActivity().findViewById(R.id.playoff_toggle).setVisibility(View.VISIBLE);
            registerButtonListener(ret.findViewById(R.id.playoff_toggle));
        }
        catch (Exception ex) {
            ;//eat exceptions
        }
        return ret;
    }



    @Override
    public void showMyProgress(boolean show, int progress) {

        final String PROG_TAG = "progress";

        String message = getProgressMessage();
        try
        {
            // A progress_message argument overrides this default text.
            if (message ==null)
                message = "Loading....";

            if (show)
            {
                // DialogFragment.show() will take care of adding the fragment
                // in a transaction; only show it if none is showing yet.
                FragmentTransaction ft = this.getFragmentManager().beginTransaction();
                // Checks for an existing dialog under this tag so that repeated show calls do not
                // stack several progress dialogs.
                Fragment prev = getFragmentManager().findFragmentByTag(PROG_TAG);

                if (prev == null)
                {
                    DialogFragment newFragment = ProgressDialogFragment.newInstance(
                            "", message, true);
                    newFragment.show(ft, PROG_TAG);
                }

            } else
            {
                Fragment prev = getFragmentManager().findFragmentByTag(PROG_TAG);
                if ( prev instanceof DialogFragment)
                    ((DialogFragment)prev).dismiss();

            }
        }
        catch (Exception ex)
        {
        }

    }

    /**
     * Add the given view to listen for clicks.
     *
     * @param v View with button.
     */
    public void registerButtonListener(View v) {

        if (v != null){

            final View view = v;
            // Set up click listener
            try
            {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClick(view.getId());
                    }
                });
            }
            catch (Exception e) {
            }
        }
    }



    @Override
    public String getInitialURL() {
        String ret = null;

        try
        {
            // Optional arguments "exclusive" and "showprogress" are applied before the URL is
            // returned. showprogress is on only for the exact string "true".
            String exclusive = this.getArguments().getString("exclusive");
            if (exclusive!=null)
                setExclusiveURL(exclusive);

            String showprogress = this.getArguments().getString("showprogress");
            if (showprogress!=null)
                this.getWebView().setShowProgress(showprogress.equals("true"));

            ret =  this.getArguments().getString("getInitialURL");

        }
        catch (Exception ex) {
            ret = null;
        }

        return ret;
    }

    @Override
    public void onButtonClick(int id) {

        switch (id) {
            case R.id.playoff_toggle:
                // Removing this fragment is put on the back stack, so pressing back restores the
                // playoff view.
                FragmentTransaction ft = this.getFragmentManager().beginTransaction();
                ft.remove(this);
                ft.addToBackStack(null);
                ft.commit();

                break;

            default:
                break;
        }
    }


    @Override
    public void acceptSettings(Parcelable settings) {

        try
        {
            // A round that is no longer a playoff puts the activity's list back in place of this
            // view. A changed playoff URL is loaded into the web view, compared against the URL
            // passed at creation.
            if (settings instanceof LeaderboardItem.RoundIdentifierItem) {
                LeaderboardItem.RoundIdentifierItem round = ((LeaderboardItem.RoundIdentifierItem)settings);
                //close the playoff view if the round is no longer a playoff, otherwise load a changed playoff url
                if (!round.isPlayoff())
                {
                    ((LeaderboardActivity)getActivity()).startPlayoffView(getArguments().getString("getInitialURL"));
                }
                else if (!round.getPlayoffUrl().equals(this.getArguments().getString("getInitialURL")))
                     getWebView().loadUrl(round.getPlayoffUrl());
            }
        }
        catch (Exception ex) {}


    }

    /**
     * Load our playoff view if applicable, and display the
     * toggle button as needed.
     *
     * @param roundinfo the current round information
     */
    protected void setRoundInfo(LeaderboardItem.RoundIdentifierItem roundinfo) {

        if (roundinfo != null)
        {
            try
            {
                if (roundinfo.isPlayoff())
                {
                    PersistFragmentActivity act = (PersistFragmentActivity) getActivity();
                    PersistFragmentActivity.FragmentMessage fm = new PersistFragmentActivity.FragmentMessage("get_auto_playoff");
                    act.onFragmentMessage(this, fm);
                    // The activity answers through fm.response; a null response does not open the
                    // playoff view.
                    if ("true".equalsIgnoreCase(fm.response))
                    {
                        ((LeaderboardActivity)getActivity()).startPlayoffView(roundinfo.getPlayoffUrl());
                    }

                    // This always holds here, since the enclosing branch already required
                    // isPlayoff.
                    if (roundinfo.isPlayoff())
                        this.getActivity().findViewById(R.id.playoff_toggle).setVisibility(View.VISIBLE);
                }
                else
                   this.getActivity().findViewById(R.id.playoff_toggle).setVisibility(View.GONE);
            }
            catch (Exception ex) {}
        }
    }
}
