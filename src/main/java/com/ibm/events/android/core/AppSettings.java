/*
 * Holds the keys for app settings and the helpers that read them. Settings are kept in a shared
 * preferences file named "settings". A read looks first in that file, then in a string resource
 * found through the subclass's id mapping, and finally falls back to a default value. It also
 * offers checks on a downloaded Properties set, a background task that trims the cache directory,
 * and builders for intents whose extras are keyed by the target class name.
 */
package com.ibm.events.android.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public abstract class AppSettings {
    public static final String APP_NAME = "app_name";
    public static final String BASEURL_PLAYERBIOS = "baseurl_playerbios";
    public static final String BASEURL_SITE = "baseurl_site";
    public static final String FEED_MAIN = "feed_main";
    public static final String KEY_SCORES = "key_scores";
    public static final String MSG_DEACTIVATED = "msg_deactivated";
    public static final String MSG_NO_NET = "msg_no_net";
    public static final String MSG_SETTINGS_INVALID = "msg_settings_invalid";
    public static final String MSG_UPGRADE = "msg_upgrade";
    
    /**
     * Trims the app's cache directory down to maxcachesize bytes when executed, doing the work on
     * the background thread.
     */
    public static class CacheManager extends AsyncTask<Void, Void, Void> {
		private Context context;
		private long maxcachesize;
			
		public CacheManager(Context c, long maxsize){
			context = c;
			maxcachesize = maxsize;			
		}	
		
		/**
		 * Walks subfolders recursively and returns every existing plain file in one flat list. If
		 * listFiles returns null, the length access throws, and the calling manageCache catches
		 * that and returns -1.
		 */
		protected Vector<File> getFilesInDirectory(File dir) {
			Vector<File> ret = new Vector<File>();
			
			File foundfiles[] = dir.listFiles();
			
			for(int i=0; i<foundfiles.length; i++) {
				if(foundfiles[i].exists() && foundfiles[i].isDirectory()) {
					Vector<File> dirfiles = getFilesInDirectory(foundfiles[i]);
					ret.addAll(dirfiles);
				}
				else if(foundfiles[i].exists()){
					ret.add(foundfiles[i]);
				}
			}
			
			return ret;		
		}		
		
		/**
		 * Repeats the single-pass trim on the same file list until the reported total is at most
		 * maxsize. Deleted files fail exists() on later passes, so they drop out of the sum. An
		 * empty cache yields a one-slot array holding null, so the pass throws and -1 ends the
		 * loop. Any exception also gives -1.
		 */
		protected long manageCache(long maxsize, Context c) {
			long ret = -1;
			
			try {
				Vector<File> cachefiles = getFilesInDirectory(c.getCacheDir());
			
				// Delete the oldest file until the cache fits into maxsize
				while((ret = manageCache(maxsize, cachefiles.toArray(new File[1])))>maxsize);
			} catch(Exception e) {}		
				
			return ret;
		}
		
		/**
		 * Sums the sizes of existing files, finds the oldest by lastModified, and deletes that one
		 * file if the total is over maxsize. It returns the total after any deletion. Example:
		 * sizes 40 (oldest), 30 and 50 with a max of 80 give a total of 120, so the 40 is deleted
		 * and 80 is returned, and the outer loop stops because 80 is not over 80.
		 */
		protected long manageCache(long maxsize, File cachefiles[]) {
			long ret = -1;
							
			try {
				long totalsize = 0;
				// Starting from the current time means only files modified before now can be
				// picked. If none qualifies, oldest stays null and the pass ends with -1.
				long oldestage = (new Date()).getTime();
				File oldest = null;			
				
				for(File f : cachefiles) {
					if(f.exists()) {
						totalsize+= f.length();
						if(f.lastModified()<oldestage) {
							oldestage = f.lastModified();
							oldest = f;
						}
					}
				}
	
				if(totalsize>maxsize) {				
					totalsize-= oldest.length();
					oldest.delete();
										
				}
				
				ret = totalsize;
			} catch(Exception e) {}
			
			return ret;
			
		}	
		
		@Override
		protected Void doInBackground(Void... arg0) {
			manageCache(maxcachesize, context);
			
			// Clears the context reference once the work is done, so the finished task no longer
			// holds it.
			context = null;	
			
			return null;
		}		
	}
	
	/**
	 * Replaces the whole stored set. Clearing first keeps keys that are missing from the new
	 * Properties from surviving, and commit writes the change synchronously.
	 */
	public static void storeSettings(Context c, Properties settings) {
		SharedPreferences sp = c.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor ed = sp.edit();
		
		ed.clear();
		
		Enumeration<Object> el = settings.keys();
		
		while(el.hasMoreElements()) {
			try {
				String key = el.nextElement().toString();
				ed.putString(key, settings.getProperty(key));
			} catch (Exception e) {}
		}
		
		ed.commit();
	}
	
	/**
	 * Lookup order is the stored preference, then the string resource, then defaultval. An empty
	 * stored string counts as found.
	 */
	public String getSettingsString(Context c, String paramname, String defaultval) {
		String ret = null;
		
		SharedPreferences sp = c.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS);				
			
		ret = sp.getString(paramname, null);
		
		if(ret==null) {
			ret = queryResourceString(paramname, c);								
		}
		if(ret==null) {
			ret = defaultval;
		}
		
		return ret;
	}
	
	/**
	 * Returns null when the subclass maps the name to 0 or when reading the resource throws.
	 */
	public String queryResourceString(String paramname, Context c) {
		String ret = null;
		
		int resourceid = getStringResourceID(paramname);			
		
		if(resourceid!=0)
			try {
				ret = c.getString(resourceid);						
			} catch(Exception e) {}				
		
		return ret;
	}
	
	/**
	 * Subclasses map a setting name to a string resource id, with 0 meaning there is none.
	 */
	protected abstract int getStringResourceID(String paramname);
	
	/**
	 * True only when the "version" property (default "0.0") is at most the installed versionName
	 * parsed as a double. For example, "1.2" against an installed "1.3" passes. A versionName such
	 * as "1.2.3" fails to parse, and that exception makes the result false.
	 */
	public static boolean checkVersion(Properties settings, Activity activity) {
		boolean ret = false;
		
		try {
			double version = Double.parseDouble(settings.getProperty("version", "0.0"));
			
			ret = (version<=getVersionName(activity, PersistActivity.class));
			
		} catch (Exception e){}
		
		return ret;
	}
	
	public static boolean checkActive(Properties settings) {
		// A missing value counts as inactive, and any value other than "0" counts as active.
		return !settings.getProperty("active", "0").equals("0");
	}
	
	public static boolean checkValidSettings(Properties settings) {
		// Valid means non-null, non-empty, and an "error" property that is not "1".
		return (settings!=null && settings.size()>0 && !settings.getProperty("error", "0").equals("1"));
	}
	
	/**
	 * Returns 0 only when the package is not found. A NumberFormatException from a non-numeric
	 * versionName passes up to the caller.
	 */
	public static double getVersionName(Context context, Class cls) {
		  double ret = 0;
		  try {
		    ComponentName comp = new ComponentName(context, cls);
		    PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
		    ret =  Double.parseDouble(pinfo.versionName);
		  } catch (PackageManager.NameNotFoundException e) {
		  }
		  
		  return ret;
		}
	
	public static Intent buildUrlIntent(Context context, Class targetclass, String url) {
		return buildUrlIntent(context, targetclass, url, null);
	}
	
	/**
	 * Extras are named after the target class, so a class com.x.Web gets "com.x.Web.url" and
	 * "com.x.Web.title". Returns null if building fails.
	 */
	public static Intent buildUrlIntent(Context context, Class targetclass, String url, String title) {
		Intent intent = null;
		
		try {
			intent = new Intent(context, targetclass);
			
			intent.putExtra(targetclass.getName()+".url", url);
			
			if(title!=null)
				intent.putExtra(targetclass.getName()+".title", title);
		} catch (Exception e) {
			intent = null;
		}
		
		return intent;
	}
	
	/**
	 * Defaults enableback to true.
	 */
	public static Intent buildUrlIntent(Context context, Class targetclass, String url, String title, boolean exclusive) {
		return buildUrlIntent(context, targetclass, url, title, exclusive, true);
	}
	
	public static Intent buildUrlIntent(Context context, Class targetclass, String url, String title, boolean exclusive, boolean enableback) {
		Intent intent = null;
		
		try {
			intent = new Intent(context, targetclass);
			
			intent.putExtra(targetclass.getName()+".url", url);
			
			if(title!=null)
				intent.putExtra(targetclass.getName()+".title", title);
			
			// Both flags are stored as the strings "true" or "false", not as booleans, so readers
			// must fetch them as strings.
			intent.putExtra(targetclass.getName()+".exclusive", Boolean.toString(exclusive));
			intent.putExtra(targetclass.getName()+".back", Boolean.toString(enableback));
		} catch (Exception e) {
			intent = null;
		}
		
		return intent;
	}	
	
	public static Intent buildActivityIntent(Context context, String classname, String title) {
		Intent intent = null;
		
		try {
			// An unknown class name throws here, and the method returns null.
			Class targetclass = Class.forName(classname);
			intent = new Intent(context, targetclass);
			
			if(title!=null)
				intent.putExtra(targetclass.getName()+".title", title);
		} catch (Exception e) {
			intent = null;
		}
		
		return intent;
	}
}
