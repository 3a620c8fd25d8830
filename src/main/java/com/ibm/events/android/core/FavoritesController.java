/*
 * Stores player favorites in a shared-preferences file opened in multi-process mode, with one
 * boolean key per player id. Only true is ever written; unfavoriting removes the key, so getCount
 * returns the number of stored keys. Each change is committed synchronously and then reported to
 * the measurement object as "id=true" or "id=false".
 */
package com.ibm.events.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class FavoritesController 
{
	public static final String FAVORITES_PREFS = "FAVORITES";
	
	public static boolean isPlayerFavorite(Context context, String playerid)
	{
		SharedPreferences sp = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_MULTI_PROCESS);
		// A missing key reads as false, which is how a removed favorite appears.
		return sp.getBoolean(playerid, false);
	}
	
	public static void setPlayerFavorite(Context context, String playerid, boolean isFavorite, MeasurementObject measobj)
	{
		// Every exception is swallowed. With a null measobj, the preference change has already
		// been committed when the tracking call fails.
		try
		{
			SharedPreferences sp = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_MULTI_PROCESS);
			if (isFavorite)
			{
				sp.edit().putBoolean(playerid, true).commit();
				measobj.doTrackPageView(FavoritesController.class, playerid + "=" + Boolean.toString(true));
			}
			else
			{
				// Removing the key instead of storing false keeps the file holding only favorites.
				sp.edit().remove(playerid).commit();
				measobj.doTrackPageView(FavoritesController.class, playerid + "=" + Boolean.toString(false));
			}
		}
		catch (Exception e){}
	}
	
	public static void clearPlayerFavorites(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_MULTI_PROCESS);
		sp.edit().clear().commit();	//clear all contents
	}
	
	public static void switchPlayerFavorite(Context context, String playerid, MeasurementObject measobj)
	{
		// Flips the stored state, so the tracked value is always the new state.
		if (isPlayerFavorite(context, playerid))
		{
			setPlayerFavorite(context, playerid, false, measobj);
		}
		else 
		{
			setPlayerFavorite(context, playerid, true, measobj);
		}
	}

	public static Map<String,?> getAllFavorites(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_MULTI_PROCESS);
		return sp.getAll();
	}
	
	public static int getCount(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_MULTI_PROCESS);
		return sp.getAll().size();
	}
	
	/**
	 * Same effect as clearPlayerFavorites.
	 */
	public static void clean(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_MULTI_PROCESS);
		sp.edit().clear().commit();
	}
	
}
