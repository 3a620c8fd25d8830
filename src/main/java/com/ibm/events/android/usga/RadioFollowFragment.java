/*
 * Shows the follow-up panel after a tweet, with two buttons. Each click becomes a FragmentMessage
 * sent to the host activity's onFragmentMessage, which then either replaces this panel or starts a
 * follow.
 */
package com.ibm.events.android.usga;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ibm.events.android.core.PersistFragment;
import com.ibm.events.android.core.PersistFragmentActivity;

public class RadioFollowFragment extends PersistFragment
{
    public static final String ON_ASKANOTHERQUESTION_SELECTED = "on_askanotherquestion_selected";
    public static final String ON_FOLLOW_SELECTED = "on_follow_selected";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Listeners are registered on each resume, after the view exists.
        registerButtonListener(R.id.tweet_anotherquestion);
        registerButtonListener(R.id.tweet_follow);
    }

    /**
     * Loads the custom font from assets each time the view is created and applies it to the
     * heading text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // fonts/MemoPro-Regular.otf

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MemoPro-Regular.otf");

        View v = inflater.inflate(R.layout.radio_follow_fragment, container, false);
        // tweet_insideropes
        TextView tv = (TextView) v.findViewById(R.id.tweet_insideropes);
        tv.setTypeface(tf);
        return v;
    }

    public void intinializeMyView()
    {
    }

    /**
     * Maps the two registered button ids to the message constants; the host is cast to
     * PersistFragmentActivity unconditionally, so it must be one.
     */
    public void onButtonClick(int buttonid)
    {
        PersistFragmentActivity.FragmentMessage fm = null;
        switch (buttonid)
        {
            case R.id.tweet_follow:
                fm = new PersistFragmentActivity.FragmentMessage(ON_FOLLOW_SELECTED);
                break;
            case R.id.tweet_anotherquestion:
                fm = new PersistFragmentActivity.FragmentMessage(ON_ASKANOTHERQUESTION_SELECTED);
                break;
        }
        ((PersistFragmentActivity) getActivity()).onFragmentMessage(this, fm);
    }

    @Override
    public String getTitleText()
    {
        return "Radio";
    }
}
