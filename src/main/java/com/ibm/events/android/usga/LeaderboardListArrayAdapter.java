/*
 * Binds leaderboard items to list rows, drawing either a normal score row or a projected-cut
 * divider row and reusing a recycled view only when its layout and row kind match. Alongside the
 * items it keeps bufferedFavorites, the items whose player FavoritesController reports as a
 * favourite. add, remove, copyItems and notifyPlayerFavoriteStateChange update that buffer
 * together with the item list, and a favourite change re-sorts it by position with an in-place
 * merge sort. Row clicks are routed back through ListView.performItemClick so the list's own item
 * listener fires.
 */
package com.ibm.events.android.usga;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.events.android.core.FavoritesController;
import com.ibm.events.android.core.LeaderboardItem;
import com.ibm.events.android.core.MeasurementObject;
import com.ibm.events.android.core.PersistApplication;

import java.util.ArrayList;
import java.util.List;

// Adapter class for displaying leaderboard items in a ListView
public class LeaderboardListArrayAdapter<T> extends ArrayAdapter<LeaderboardItem>
{
	public static final long maxcachesize = 1000 * 1000;
	/**
	 * Items of this adapter marked favourite; the contains checks keep each item in it at most
	 * once.
	 */
	public List<LeaderboardItem> bufferedFavorites = null;
	/**
	 * Passed to FavoritesController when a favourite is set; stays null if the context is not an
	 * Activity of a PersistApplication, since the failed cast is swallowed.
	 */
	protected MeasurementObject measobj=null;
	
	public LeaderboardListArrayAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
		bufferedFavorites = new ArrayList<LeaderboardItem>();
		initMeasurementObject(context);
	}
	
	public LeaderboardListArrayAdapter(Context context, int textViewResourceId, List<LeaderboardItem> objects)
	{
		super(context, textViewResourceId, objects);
		bufferedFavorites = new ArrayList<LeaderboardItem>();
		initMeasurementObject(context);
		// The initial rows bypass add, so their favourites are buffered here.
		for (LeaderboardItem item : objects)
			addFavoritesToBuffer(item, false);
	}
	private void initMeasurementObject (Context context){
		try{
			measobj = ((PersistApplication)((Activity)context).getApplication()).getMeasurementObject();			
		}catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Reuses convertView only if it has the same layout variant (round columns present exactly
	 * when shouldContainRound1 is true) and the same cut-line state as the item. Example: a
	 * cut-line item offered a view tagged "" gets false and a fresh inflation; a view with a null
	 * tag counts as a normal row.
	 */
	public  boolean viewCanRecycle (LeaderboardItem currentItem, View convertView)
	{
		boolean ret = false;
		if (convertView != null)
		{
			 boolean fullview = convertView.findViewById(R.id.ldr_r1) != null;
			 if (fullview == getContext().getResources().getBoolean(R.bool.shouldContainRound1))
			 {
				 boolean iscutlineview = false;
				 try{
					 iscutlineview  = ("cutline").equals(convertView.getTag().toString());
				 }catch (Exception e){}
				 if (currentItem.isCutLine() == iscutlineview)
					 ret = true;
			 }
		}
		return ret;
	}
	
	public View getView (int position, View convertView, ViewGroup parent)
	{
		View tv = null;
		try
		{
			LeaderboardItem currentItem = getItem(position);
			// Recycling needs a matching cut-line state, so a normal row never gets a view whose
			// columns the cut-line branch hid, and the normal branch need not restore visibility.
			if (viewCanRecycle (currentItem, convertView))
			{
				tv = convertView;
			}
			else{
			tv = LayoutInflater.from(getContext()).inflate(UsgaApplication.overrideResourceSelection(R.layout.leader_list_item, getContext()), parent, false);
			}
			tv.setBackgroundResource(R.drawable.list_item_leaderboard_background);
			if (currentItem.isCutLine())
			{
				tv.setTag(new String("cutline"));
				tv.setBackgroundResource(R.color.divider_grey);
				TextView t = (TextView)tv.findViewById(R.id.ldr_player);
					t.setText("PROJECTED CUT");
					t.setTextColor(getContext().getResources().getColor(R.color.navy));
				t = (TextView)tv.findViewById(R.id.ldr_position);
					t.setVisibility(View.INVISIBLE);
				t = (TextView)tv.findViewById(R.id.ldr_today);
					t.setVisibility(View.GONE);
				t = (TextView)tv.findViewById(R.id.ldr_thru);
					t.setVisibility(View.GONE);
				t = (TextView)tv.findViewById(R.id.ldr_topar);
					t.setVisibility(View.GONE);
				// Round columns exist only in the wide layout, hence the null check before
				// touching them.
				t = (TextView)tv.findViewById(R.id.ldr_r1);
				if (t != null)
				{
					t.setVisibility(View.GONE);
					t = (TextView)tv.findViewById(R.id.ldr_r2);
						t.setVisibility(View.GONE);
					t = (TextView)tv.findViewById(R.id.ldr_r3);
					t.setVisibility(View.GONE);
					t = (TextView)tv.findViewById(R.id.ldr_r4);
					t.setVisibility(View.GONE);
					t = (TextView)tv.findViewById(R.id.ldr_totalshots);
					t.setVisibility(View.GONE);
				}
			}
			else
			{
				tv.setTag(new String (""));
				tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.list_item_leaderboard_background));
				TextView t = (TextView)tv.findViewById(R.id.ldr_position);
					t.setTextColor(Color.BLACK);
					t.setText(currentItem.getPosition());
					currentItem.getPosition();
				t = (TextView)tv.findViewById(R.id.ldr_player);
					t.setTextColor(Color.BLACK);
					t.setText(currentItem.getDisplayName());
				t = (TextView)tv.findViewById(R.id.ldr_today);
					t.setTextColor(Color.BLACK);
					t.setText(currentItem.getRoundScore());
				t = (TextView)tv.findViewById(R.id.ldr_thru);
					t.setTextColor(Color.BLACK);
					t.setText(currentItem.getField(LeaderboardItem.Fields.mHole));
				t = (TextView)tv.findViewById(R.id.ldr_topar);
					t.setTextColor(Color.BLACK);
					t.setText(currentItem.getField(LeaderboardItem.Fields.mTotalScore));
				setViewItemClickListener (tv, currentItem);
				setViewItemCheckState(tv, currentItem);
				t = (TextView)tv.findViewById(R.id.ldr_r1);
				if (t != null){
					t.setTextColor(Color.BLACK);
					t.setText(currentItem.getField(LeaderboardItem.Fields.mRound1));
					t = (TextView)tv.findViewById(R.id.ldr_r2);
						t.setTextColor(Color.BLACK);
						t.setText(currentItem.getField(LeaderboardItem.Fields.mRound2));
					t = (TextView)tv.findViewById(R.id.ldr_r3);
					t.setTextColor(Color.BLACK);
					t.setText(currentItem.getField(LeaderboardItem.Fields.mRound3));
					t = (TextView)tv.findViewById(R.id.ldr_r4);
					t.setTextColor(Color.BLACK);
					t.setText(currentItem.getField(LeaderboardItem.Fields.mRound4));
					t = (TextView)tv.findViewById(R.id.ldr_totalshots);
					t.setTextColor(Color.BLACK);
					t.setText(currentItem.getField(LeaderboardItem.Fields.mTotalShots));
				}
			}
		} catch (Exception e){

		}
		return tv;
	}
	public boolean isPlayerFavorite (String playerid)
	{
		return FavoritesController.isPlayerFavorite(getContext(), playerid);
	}
	public void setPlayerFavorite (String playerid, boolean isfav)
	{
		FavoritesController.setPlayerFavorite(getContext(), playerid, isfav, measobj);
	}
	/**
	 * Finds the row by player id (-1 if absent) and forwards the click to the ListView, which must
	 * be v's direct parent; failures are ignored.
	 */
	public void onItemClick (String playerid, View v)
	{
		try{
			ListView lv = (ListView)v.getParent();
			int position = getPositionForID (playerid);
			long id = lv.getPositionForView(v);
			lv.performItemClick(v, position ,id);
		} catch (Exception e)
		{
			
		}

	}
	public boolean setViewItemCheckState (View v, LeaderboardItem theitem)
	{
		return true;
	}
	public void setViewItemClickListener (final View v, final LeaderboardItem theitem)
	{
		try{
			final String playerid = theitem.getField(LeaderboardItem.Fields.mID);
			final LeaderboardListArrayAdapter<T> adapter = this;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adapter.onItemClick (playerid, v);
				}
			});
		} catch (Exception e)
		{
			
		}
	}
	/**
	 * Linear scan returning the first row with a matching id, or -1; id must not be null.
	 */
	public int getPositionForID (String id)
	{
		int ret = -1;
		for (int i=0; i< getCount();i++)
		{
			if (id.equals(getItem(i).getField(LeaderboardItem.Fields.mID)))
				return i;
		}
		return ret;
	}
	/**
	 * Mirrors other in three passes: trim surplus rows from the end, counting down so lower
	 * indices stay valid; overwrite shared rows in place; then append the rest of other's items,
	 * which are other's own objects. Example: 5 rows here and 3 in other drops rows 4 and 3, and
	 * rows 0 to 2 take other's data.
	 */
	public void copyItems (LeaderboardListArrayAdapter<LeaderboardItem> other)
	{
		try
		{
			// remove extra items
			for (int i=getCount()-1;i>=other.getCount();i--)
			{
				remove(getItem(i));
			}
			// copy items.
			for (int i=0;i<getCount();i++)
			{
				LeaderboardItem item = getItem(i);
				LeaderboardItem newitem = other.getItem(i);
				// The row takes another player's data, so its buffered favourite entry follows.
				removeFromBufferedFavorites(item);
				item.initializeFromVector(newitem.toVector());
				addFavoritesToBuffer(item, false);
			}
			// add extra items
			while (getCount()<other.getCount())
			{
				add(other.getItem(getCount()));
			}
		} catch(Exception e){}
	}
	// super class overrides
	public void remove(LeaderboardItem object)
	{
	    removeFromBufferedFavorites(object);
	    super.remove(object);
	}
	public int getCount()
	{
		return super.getCount();
	}
    public int getPosition(LeaderboardItem item) {
        return super.getPosition(item);
    }
	public void add(LeaderboardItem object) 
	{
		// Cache favorites in the adapter
		addFavoritesToBuffer(object, false);
		super.add(object);
	}
	// add favorites
	public void addFavoritesToBuffer (LeaderboardItem item, boolean needsort)
	{
		// Buffers the item only for a favourite player not already present; with needsort the
		// whole buffer is re-sorted by position.
		if (isPlayerFavorite(item.getField(LeaderboardItem.Fields.mID)))
			if (!bufferedFavorites.contains(item))
				bufferedFavorites.add(item);
		if (needsort)
			mergeSort_srt(bufferedFavorites, 0, bufferedFavorites.size() - 1);
	}
	// Sort the buffered favorites by position.
	public void mergeSort_srt(List<LeaderboardItem> array,int lo,int n)
	   {        
	        // Sorts array[lo..n] in place by getPositionAsInteger. After both halves are sorted,
	        // low walks the left run, and a right-half head that is not strictly greater is moved
	        // in front of it, so ties put the right item first. Example: on [3,1], 3 < 1 fails, 3
	        // shifts to index 1 and 1 goes to index 0, giving [1,3].
	        int low = lo;
	        int high = n;
	        if (low >= high)
	        {
	            return;
	        }
	 
	        int middle = (low + high) / 2;
	        mergeSort_srt(array, low, middle);
	        mergeSort_srt(array, middle + 1, high);
	 
	        int end_low = middle;
	        int start_high = middle + 1;
	        // The loop ends once start_high passes high, that is, when the right half is used up.
	        while ((lo <= end_low) && (start_high <= high))
	        {
	            if (array.get(low).getPositionAsInteger() < array.get(start_high).getPositionAsInteger())
	            {
	                low++;
	            }
	            else
	            {
	            	LeaderboardItem Temp = array.get(start_high);
	                // Shifts low..start_high-1 one place right, then drops the saved item into the
	                // gap at low; end_low and start_high advance because the left run moved.
	                for (int k = start_high - 1; k >= low; k--)
	                {
	                	array.remove(k+1);
	                	array.add(k+1, array.get(k));
	                }
	                array.remove(low);	                
				    array.add(low, Temp);
	                low++;
	                end_low++;
	                start_high++;
	            }
	        }
	    }

	// remove player after being told that player is or was favorite.
	public void removeFromBufferedFavorites (LeaderboardItem player)
	{
		if (bufferedFavorites.contains(player))
			bufferedFavorites.remove(player);
	}
	/**
	 * Re-reads the stored favourite state, adds the player with a re-sort or removes it, then
	 * redraws the list.
	 */
	public void notifyPlayerFavoriteStateChange (LeaderboardItem player)
	{
		if (FavoritesController.isPlayerFavorite(getContext(), player.getField(LeaderboardItem.Fields.mID)))
			addFavoritesToBuffer(player , true);
		else
			removeFromBufferedFavorites (player);
		this.notifyDataSetChanged();
	}
}
