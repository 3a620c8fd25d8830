/*
 * List adapter for players mixed with letter header rows, with fast-scroll section support.
 * getView inflates a header or a player row layout depending on each item's isAlpha flag, and
 * reuses a recycled view only when its class matches. initializeSections builds the sorted letter
 * list and the letter-to-first-position map from each item's toString, and getPositionForSection
 * reads that map. getSectionForPosition maps back using the item's own letter or its sort letter,
 * and items are cast to GolfPlayerItem throughout.
 */
package com.ibm.events.android.usga;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ibm.events.android.core.GolfPlayerItem;
import com.ibm.events.android.core.TennisPlayerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// This handles a list containing section headers/footers and dynamic indexes

public class PlayerListArrayAdapter<T> extends ArrayAdapter<T> implements SectionIndexer
{
    public final static long maxcachesize = 1000000L;  //allow 1MB of cache
    
    /**
     * Maps each first letter to the lowest list position starting with it; built by
     * initializeSections.
     */
    HashMap<String,Integer> alphaIndexer;
    /**
     * Sorted distinct first letters; null until initializeSections runs.
     */
    String[] sections;
    
    
    public PlayerListArrayAdapter(Context context,int textViewResourceId,List<T> objects)
    {
        super(context,textViewResourceId,objects);
        initializeSections();
    }

    
    /**
     * Does not build sections, so initializeSections must be called once items are present, or
     * section lookups fall back to 0.
     */
    public PlayerListArrayAdapter(Context context,int textViewResourceId)
    {
        super(context,textViewResourceId);
    }
    
    
    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
    	View tv = null;
    	
    	try
    	{
	    	GolfPlayerItem item = (GolfPlayerItem)getItem(position); // not going to be null unless not initialized correctly
	    	
	        // Alpha headers and player rows use different view types.
	    	
	    	if(item.isAlpha()) 
	    	{
	    		// Header rows use a LinearLayout, so a recycled player row (a TextView) is not
	    		// reused here and a new header view is inflated.
	    		if(convertView!=null&&convertView instanceof LinearLayout)
	    	    	tv = convertView;
	    		else
	    		{
					LayoutInflater mInflater = LayoutInflater.from(getContext());
				    tv = mInflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.players_list_item_alpha,this.getContext()),parent,false);

	    		}
	        	TextView t = (TextView)tv.findViewById(R.id.text);
	        	t.setText(item.getAlpha());
	    	}
	    	else
	    	{
	    		if(convertView!=null&&convertView instanceof TextView)
		        	tv = convertView;
	    		else
			    {
				    // Get the layout inflater
				    LayoutInflater mInflater = LayoutInflater.from(getContext());
				    tv = mInflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.players_list_item,this.getContext()),parent,false);
	        	}
	    		TextView t = (TextView)tv.findViewById(R.id.text);
	    		t.setText(item.getDisplayName());
	    	}       
    	}catch(Exception ee){}
        // Null when any step above failed.
        return(tv);
    }

    
    
    //----------------------- Sectioned List Helpers -----------------------
    
    
    
    // Return the header position
    
    public int getPositionForSection(int section)
    {
    	int index=0;
    	// An unknown section or an index not yet built yields position 0.
    	try
        {
    		String letter = sections[section];
            index = alphaIndexer.get(letter);
    	}
    	catch(Exception ee){}
        return(index);
    }

    

    // Return the section
    
    public int getSectionForPosition(int position)
    {
    	int index = 0;
    	try
        {
	        GolfPlayerItem item = (GolfPlayerItem)getItem(position);
	        index = getSectionIndex(item);
    	}
    	catch(Exception ee){}
        return(index);
    }
    
    
    
    public int getSectionIndex(GolfPlayerItem item)
    {
    	int index;
    	// Header rows use their own letter text, and player rows use their sort letter field.
    	if(item.isAlpha())
    		index = getSectionIndex(item.getAlpha());
    	else
    		index = getSectionIndex(item.getField(TennisPlayerItem.Fields.mSortLetter));
    	return(index);
    }
    
    
    
    public int getSectionIndex(String alpha)
    {
    	try
    	{
    		for(int i=0;i<sections.length;i++)
    		{
    			if(alpha.equals(sections[i]))
    				return(i);
    		}
    	}catch(Exception ee){}
    	// Letters not in sections map to section 0.
    	return(0);
    }
    
    
    
    public Object[] getSections()
    {
        return sections;
    }
    

    
    public void initializeSections()
    {
        alphaIndexer = new HashMap<String,Integer>();
        int size = getCount();
        // Walking from the end means each letter's last put is its lowest index: items Adams,
        // Allen, Baker at 0 to 2 give A to 0 and B to 2, and sections A, B.
        for(int i=size-1;i>=0;i--)
        {
            String element = getItem(i).toString().toUpperCase();
            alphaIndexer.put(element.substring(0,1),i);
        }
        Set<String> keys = alphaIndexer.keySet();
        Iterator<String> it = keys.iterator();
        ArrayList<String> keyList = new ArrayList<String>();
        while(it.hasNext())
        {
            String key = it.next();
            keyList.add(key);
        }
        // HashMap key order is arbitrary, so the keys are sorted.
        Collections.sort(keyList);
        sections = new String[keyList.size()];
        keyList.toArray(sections);
    }
    
    
    
    public int getPositionForID(String id)
    {
    	for(int i=0;i<getCount();i++)
    	{
    		if(id.equals(((GolfPlayerItem)getItem(i)).getField(TennisPlayerItem.Fields.mPlayerID)))
    			return(i);
    	}
    	// -1 when no player has the id.
    	return(-1);
     }
}
