/*
 * Hosts the radio screen: it places a radio fragment and a tweet-entry fragment, and answers the
 * messages those fragments send through onFragmentMessage. A submit from the tweet fragment first
 * checks, through canHandleTwitterIntent and checkTwitterIntent, that a matching client app is
 * installed at a usable version, and shows an install or upgrade dialog if not. Then tweet builds
 * per-package intents and launches one directly or behind a chooser, and the tweet slot is swapped
 * to a follow fragment. The follow fragment can swap back to tweet entry or trigger a follow,
 * which opens a profile URL in matching apps or browsers. Settings strings supply the dialog texts
 * and the minimum client version.
 */
package com.ibm.events.android.usga;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.TweetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RadioActivity extends UsgaPersistActivity
{
    /**
     * Results of checkTwitterIntent; canHandleTwitterIntent treats any value other than
     * NOT_INSTALLED and OLD_VERSION as usable.
     */
    public static final int TWITTER_APP_NOT_INSTALLED = 0;
    public static final int TWITTER_APP_OKAY = 2;
    public static final int TWITTER_APP_OLD_VERSION = 1;
    /**
     * Dialog types; only INSTALL and UPGRADE are passed to the alert dialog in this class.
     */
    public static final int DIALOG_TYPE_SELECTOR = 1;
    public static final int DIALOG_TYPE_INSTALL = 2;
    public static final int DIALOG_TYPE_TWEET = 3;
    public static final int DIALOG_TYPE_UPGRADE = 4;
    /**
     * Modes for tweet: TYPE_TWEET sends text with ACTION_SEND, and TYPE_FOLLOW opens the profile
     * URL with ACTION_VIEW; any other value makes tweet return without doing anything.
     */
    public static final int TYPE_TWEET = 5;
    public static final int TYPE_FOLLOW = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Each setup step has its own try block, so a failure in the top bar, focus or listener
        // setup does not stop the fragments below from being added.
        try
        {
            ((UsgaApplication) getApplication()).customizeTopBar(this, getTitleText(), R.layout.radio, R.layout.actionbar_text, true);
        }
        catch (Exception e)
        {
            // nothing
        }
        try
        {
            findViewById(R.id.sponsorshipLogo).setNextFocusRightId(R.id.amexLogo);
        }
        catch (Exception ee)
        {
            // nothing
        }
        try
        {
            registerButtonListener(R.id.sponsorshipLogo);
            registerButtonListener(R.id.amexLogo);
            // The home button gets a listener only when canDoActionBar is false.
            if (!canDoActionBar())
            {
                registerButtonListener(android.R.id.home);
            }
        }
        catch (Exception e)
        {
            // nothing
        }
        // Fragments are looked up by tag so that a recreated activity, which restores its
        // fragments, does not add duplicates; the tag "tweet" is shared by the tweet and follow
        // fragments, which later replace each other in the same container.
        FragmentManager fragMgr = getSupportFragmentManager();
        FragmentTransaction xact = fragMgr.beginTransaction();
        Fragment fragment;
        fragment = fragMgr.findFragmentByTag("tweet");
        if (fragment == null)
        {
            xact.add(R.id.tweetfragment, new RadioTweetFragment(), "tweet");
        }
        fragment = fragMgr.findFragmentByTag("radio");
        if (fragment == null)
        {
            xact.add(R.id.radiofragment, new RadioFragment(), "radio").commit();
        }
    }

    /**
     * Handles the sponsor logo by showing an info dialog and passes every other button id to the
     * parent class.
     */
    public void onButtonClick(int buttonid)
    {
        if (buttonid == R.id.amexLogo)
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Any dialog fragment already shown under the "dialog" tag is removed before the new
            // one is shown, and the transaction goes on the back stack so that Back dismisses the
            // dialog.
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null)
            {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // The message text comes from the settings key msg_amexradio, or is empty if that key
            // is unset.
            DialogFragment dialogFragment = IBMDialogFragment.newInstance(IBMDialogFragment.TYPE_AMEX_RADIO, getSettingsString("msg_amexradio", ""));
            dialogFragment.show(ft, "dialog");
        }
        else
        {
            super.onButtonClick(buttonid);
        }

    }

    @Override
    protected void onStop()
    {
        // Cache cleanup runs through the application object on every stop.
        super.onStop();
        ((UsgaApplication) getApplication()).cleanCache(this);
    }

    @Override
    public String getTitleText()
    {
        return "Radio";
    }

    @Override
    public Properties getFragmentInitInfo(Fragment f)
    {
        // Every hosted fragment gets the same init properties, with type set to type_frag.
        Properties ret = new Properties();
        ret.setProperty("type", "type_frag");
        return ret;
    }

    @Override
    public void intinializeMyView()
    {

    }

    @Override
    public void changeCurrentView(int viewid)
    {
    }

    /**
     * Routes fragment messages: submit from the tweet fragment, and the two actions from the
     * follow fragment; messages from any other fragment are ignored.
     */
    public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm)
    {
        if (f instanceof RadioTweetFragment)
        {// submit
            if (fm.message.equals("onsubmitclicked"))
            {
                String totweet = fm.getProperty("totweet");
                // Empty text shows a toast and nothing is sent; canHandleTwitterIntent(false) may
                // show an install or upgrade dialog instead of sending.
                if (totweet.length() < 1)
                {
                    Toast toast = Toast.makeText(this, "You must enter text to tweet", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (canHandleTwitterIntent(false))
                {
                    tweet(totweet, TYPE_TWEET);

                    // Tracking and the swap to the follow fragment happen right after tweet starts
                    // the activity, whether or not the user completes the post in the other app.
                    trackTwitterSubmit();

                    FragmentManager fragMgr = getSupportFragmentManager();
                    FragmentTransaction xact = fragMgr.beginTransaction();
                    // The replacement keeps the same tag so the lookup in onCreate still finds a
                    // fragment in this slot.
                    xact.replace(R.id.tweetfragment, new RadioFollowFragment(), "tweet").commit();
                }
            }
        }
        else if (f instanceof RadioFollowFragment)
        {
            if (fm.message.equals(RadioFollowFragment.ON_ASKANOTHERQUESTION_SELECTED))
            {
                FragmentManager fragMgr = getSupportFragmentManager();
                FragmentTransaction xact = fragMgr.beginTransaction();
                // Swaps back to a fresh tweet-entry fragment.
                xact.replace(R.id.tweetfragment, new RadioTweetFragment(), "tweet").commit();

            }
            else if (fm.message.equals(RadioFollowFragment.ON_FOLLOW_SELECTED))
            {
                if (canHandleTwitterIntent(false))
                {
                    // A follow needs no text, so an empty message is passed.
                    tweet("", TYPE_FOLLOW);

                    FragmentManager fragMgr = getSupportFragmentManager();
                    FragmentTransaction xact = fragMgr.beginTransaction();
                    // Replaces the follow fragment with a new instance of itself.
                    xact.replace(R.id.tweetfragment, new RadioFollowFragment(), "tweet").commit();
                }
            }
        }
    }

    /**
     * Builds one intent for each installed activity whose package or class name starts with a
     * configured client prefix. It starts the intent directly when exactly one results and opens a
     * chooser otherwise; any exception ends the method silently.
     */
    private void tweet(String message, int type)
    {
        try
        {
            List<String> appnames = ((UsgaApplication) getApplication()).getTwitterClients();
            List<Parcelable> targetedShareIntents = new ArrayList<Parcelable>();

            Intent intent;
            if (type == TYPE_TWEET)
            {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.setType("text/plain");
            }
            else if (type == TYPE_FOLLOW)
            {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.url_amex_profile)));
            }
            else
            {
                return;
            }

            // This generic intent is only used to discover which activities handle it; the intents
            // that are launched are rebuilt for each package.
            List<ResolveInfo> resInfo = getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfo.isEmpty())
            {
                // Because the outer loop runs over prefixes, an activity matching two prefixes
                // gets two intents, and the list follows the configured prefix order.
                for (final String nameApp : appnames)
                {

                    for (final ResolveInfo info : resInfo)
                    {
                        Intent targetedShare = null;
                        if (info.activityInfo.packageName.startsWith(nameApp) || info.activityInfo.name.startsWith(nameApp))
                        {
                            if (type == TYPE_TWEET)
                            {
                                targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                                targetedShare.setType("text/plain");

                                targetedShare.putExtra(Intent.EXTRA_TEXT, message);
                            }
                            else if (type == TYPE_FOLLOW)
                            {
                                targetedShare = new Intent(Intent.ACTION_VIEW);
                                targetedShare.setData(Uri.parse(getResources().getString(R.string.url_amex_profile)));
                            }

                            if (targetedShare != null)
                            {
                                // Setting the package pins each intent to the matched app, so the
                                // system does not resolve it again.
                                targetedShare.setPackage(info.activityInfo.packageName);
                                targetedShareIntents.add(targetedShare);
                            }
                        }
                    }
                }

                // For a follow, the two app-specific URI schemes are added only if some activity
                // resolves them, while the two browser intents are always added without checking
                // that those browsers are installed.
                if (type == TYPE_FOLLOW)
                {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("tweetdeck://at/AmericanExpress"));
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(i, 0);
                    if (list.size() > 0)
                    {
                        targetedShareIntents.add(i);
                    }

                    Intent i1 = new Intent(Intent.ACTION_VIEW);
                    i1.setData(Uri.parse("x-hoot-full://profile-twitter/AmericanExpress"));
                    List<ResolveInfo> list1 = getPackageManager().queryIntentActivities(i1, 0);
                    if (list1.size() > 0)
                    {
                        targetedShareIntents.add(i1);
                    }

                    Intent i2 = new Intent(Intent.ACTION_VIEW);
                    i2.setData(Uri.parse("http://twitter.com/#!/AmericanExpress"));
                    i2.setPackage("com.android.browser");
                    targetedShareIntents.add(i2);

                    Intent i3 = new Intent(Intent.ACTION_VIEW);
                    i3.setData(Uri.parse("http://twitter.com/#!/AmericanExpress"));
                    i3.setPackage("com.google.android.browser");
                    targetedShareIntents.add(i3);
                }

                // With one intent it starts directly; with several, the first becomes the
                // chooser's main intent and the rest are offered as extra initial entries, so
                // three matched apps give the first plus two extras. An empty list makes remove(0)
                // throw, and the catch ends the call.
                if (targetedShareIntents.size() == 1)
                {
                    startActivity((Intent) targetedShareIntents.remove(0));
                    return;
                }
                Intent chooserIntent = Intent.createChooser((Intent) targetedShareIntents.remove(0), "Complete action using");

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * Returns true when checkTwitterIntent reports a usable client. Otherwise it returns false
     * and, unless silent, shows the install or upgrade alert dialog built from the settings texts.
     */
    private boolean canHandleTwitterIntent(boolean silent)
    {
        boolean ret = false;

        // All four settings default to empty strings and are passed to the dialog unchanged.
        String tag = getSettingsString("tag_tweet_nextcontenders", "");
        String msgoldversion = getSettingsString("msg_twitter_oldversion", "");
        String minversion = getSettingsString("int_twitter_version_min", "");
        String msgmissing = getSettingsString("msg_twitter_missing", "");

        switch (checkTwitterIntent())
        {
            case TWITTER_APP_NOT_INSTALLED:
                if (!silent)
                {
                    DialogFragment newFragment = TweetsFragment.MyAlertDialogFragment.newInstance(DIALOG_TYPE_INSTALL, 0, tag, msgoldversion,
                            minversion, msgmissing, new TweetItem());
                    newFragment.show(getSupportFragmentManager(), "dialog");
                }
                break;
            case TWITTER_APP_OLD_VERSION:
                if (!silent)
                {
                    DialogFragment newFragment = TweetsFragment.MyAlertDialogFragment.newInstance(DIALOG_TYPE_UPGRADE, 0, tag, msgoldversion,
                            minversion, msgmissing, new TweetItem());
                    newFragment.show(getSupportFragmentManager(), "dialog");
                }
                break;
            default:
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Walks the ACTION_SEND text handlers in result order. The first one that is the official
     * client's post activity decides the result by its version, and the first whose name or
     * package starts with a configured prefix counts as okay. No match, or any exception, yields
     * NOT_INSTALLED.
     */
    private int checkTwitterIntent()
    {
        Context context = getApplication();
        try
        {
            String message = "Test";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setType("text/plain");
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
            List<String> appnames = ((UsgaApplication) getApplication()).getTwitterClients();
            int len = activityList.size();
            for (int i = 0; i < len; i++)
            {
                ResolveInfo app = activityList.get(i);
                if ("com.twitter.android.PostActivity".equals(app.activityInfo.name))
                {
                    // The package info is needed only for its versionCode.
                    PackageInfo pi = pm.getPackageInfo(app.activityInfo.packageName, 0);

                    return (checkTwitterVersion(pi)) ? TWITTER_APP_OKAY : TWITTER_APP_OLD_VERSION;
                }
                for (String appname : appnames)
                {
                    if (app.activityInfo.name.startsWith(appname) || app.activityInfo.packageName.startsWith(appname))
                    {
                        return TWITTER_APP_OKAY;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // nothing
        }
        return TWITTER_APP_NOT_INSTALLED;
    }

    /**
     * Compares versionCode with the int_twitter_version_min setting, which defaults to 0; a
     * minimum of 500, for example, accepts 500 and above. A setting that does not parse as an int
     * returns false.
     */
    private boolean checkTwitterVersion(PackageInfo pi)
    {
        try
        {
            int minversion = Integer.parseInt(getSettingsString("int_twitter_version_min", "0"));
            if (pi.versionCode >= minversion)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            // do nothing
        }
        return false;
    }

    /**
     * Records a page view for the submit under a fixed pseudo-URL, using the application's
     * measurement object.
     */
    private void trackTwitterSubmit()
    {
        ((PersistApplication) getApplication()).getMeasurementObject().doTrackPageView(getClass(), "twitter://submit_tweet");
    }
}
