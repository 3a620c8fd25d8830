/*
 * Renders each pairing as a list row with its number, its time and up to three player names, and
 * makes each shown name clickable. The constructors read the player-bio base URL once from the
 * hosting context, which must implement PersistThing. getView fills the row and hands each visible
 * name to registerClickListener. registerClickListener reads the player id that getView stored as
 * the view's tag. On devices below the xlarge size class a click opens a bio page; on xlarge
 * devices it opens the players screen for that id.
 */
package com.ibm.events.android.usga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ibm.events.android.core.PairingsItem;
import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistThing;

import java.util.List;

public class TeeTimesArrayAdapter extends ArrayAdapter<PairingsItem>
{


	private String biobaseurl = null;

	public TeeTimesArrayAdapter(Context context, int viewResourceId)
	{
		super(context, viewResourceId);
		// The cast fails with ClassCastException if the context is not a PersistThing; the field
		// is null when the setting is absent.
		biobaseurl = ((PersistThing) context).getSettingsString("baseurl_playerbios", null);
	}

	public TeeTimesArrayAdapter(Context context, int viewResourceId, List<PairingsItem> objects)
	{
		super(context, viewResourceId, objects);
		biobaseurl = ((PersistThing) context).getSettingsString("baseurl_playerbios", null);
	}

	@Override
	public boolean isEnabled(int position)
	{
		return super.isEnabled(position);
	}


	public boolean canRecycle(View v)
	{
		// Only rows that contain the player3 view are reused, so a null convertView or one built
		// from another layout is replaced by a freshly inflated row.
		return v != null && v.findViewById(R.id.player3) != null;
	}
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		try
		{
			PairingsItem item = getItem(position);
			if (canRecycle(v) == false)
			{
				LayoutInflater vi = LayoutInflater.from(getContext());
				// The layout id is passed through overrideResourceSelection before inflating;
				// attachToRoot is false because the ListView adds the row itself.
				v = vi.inflate(UsgaApplication.overrideResourceSelection(R.layout.teetimes_list_item, getContext()), parent, false);
			}

			TextView tv = (TextView) v.findViewById(R.id.pairing_number);
			tv.setText(item.getField(PairingsItem.Fields.mNumber));

			tv = (TextView) v.findViewById(R.id.pairing_time);
			tv.setText(item.getField(PairingsItem.Fields.mTime));

			// The three name slots are filled by list position. With two players, player1 and
			// player2 are shown and player3 is blanked and set INVISIBLE, so it keeps its space.
			// Blanking matters because a reused row may still hold the previous pairing's names.
			if (item.mPlayers.size() > 0)
			{
				tv = (TextView) v.findViewById(R.id.player1);
				tv.setText(item.mPlayers.get(0).getField(PairingsItem.PairingsPlayer.Fields.name));
				// The tag carries the player id that registerClickListener reads, so it must be
				// set before that call.
				tv.setTag(item.mPlayers.get(0).getField(PairingsItem.PairingsPlayer.Fields.id));
				registerClickListener(tv);
				tv.setVisibility(View.VISIBLE);
			}
			else
			{
				tv = (TextView) v.findViewById(R.id.player1);
				tv.setText("");
				tv.setVisibility(View.INVISIBLE);
			}

			if (item.mPlayers.size() > 1)
			{
				tv = (TextView) v.findViewById(R.id.player2);
				tv.setText(item.mPlayers.get(1).getField(PairingsItem.PairingsPlayer.Fields.name));
				tv.setTag(item.mPlayers.get(1).getField(PairingsItem.PairingsPlayer.Fields.id));
				registerClickListener(tv);
				tv.setVisibility(View.VISIBLE);
			}
			else
			{
				tv = (TextView) v.findViewById(R.id.player2);
				tv.setText("");
				tv.setVisibility(View.INVISIBLE);
			}

			if (item.mPlayers.size() > 2)
			{
				tv = (TextView) v.findViewById(R.id.player3);
				tv.setText(item.mPlayers.get(2).getField(PairingsItem.PairingsPlayer.Fields.name));
				tv.setTag(item.mPlayers.get(2).getField(PairingsItem.PairingsPlayer.Fields.id));
				registerClickListener(tv);
				tv.setVisibility(View.VISIBLE);
			}
			else
			{
				tv = (TextView) v.findViewById(R.id.player3);
				tv.setText("");
				tv.setVisibility(View.INVISIBLE);
			}
		}
		catch (Exception e)
		{
		}
		return v;
	}

	public void registerClickListener(View v)
	{
		try
		{
			if (PersistApplication.getDeviceSizeClass(v) != PersistApplication.DeviceSizeClass.xlarge)
			{
				// The id and bio URL are captured now, when the listener is registered. For base B
				// and id 42 the URL is "B42.html".
				final String playerid = v.getTag().toString();
				final String url = biobaseurl + playerid + ".html";
				v.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Bundle b = new Bundle();
						b.putString("url", url);
						b.putString("title", "Players");
						b.putString("showprogress", "true");
						b.putString("playerid", playerid);
						Intent intent = new Intent(v.getContext(), PlayerBioWebViewActivity.class);
						// The extras travel as one nested Bundle under the EXTRA_INTENT key rather
						// than as separate intent extras.
						intent.putExtra(Intent.EXTRA_INTENT, b);
						v.getContext().startActivity(intent);
					}
				});
			}
			else
			{
				v.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent i = new Intent(v.getContext(), PlayersActivity.class);
						// This branch reads the tag at click time instead of capturing it at
						// registration.
						i.putExtra("playerid", v.getTag().toString());
						// CLEAR_TOP reuses an existing PlayersActivity in the task and removes the
						// activities above it, rather than stacking another copy.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						v.getContext().startActivity(i);
					}
				});
			}
		}
		catch (Exception e)
		{
		}
	}

}
