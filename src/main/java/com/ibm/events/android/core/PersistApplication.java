/*
 * Abstract application that supplies the AppSettings and MeasurementObject which PersistActivity
 * and PersistFragment reach by casting getApplication(). customizeTopBar picks between action-bar
 * and title-bar setup depending on whether the ActionBar class can be loaded. Concrete helpers
 * apply theme, layout and title for each path. A screen is classified by converting its pixel size
 * to dp, ordering the short and long sides and matching them against fixed thresholds.
 */
package com.ibm.events.android.core;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class PersistApplication extends Application {

	public abstract AppSettings getAppSettings();
	
	public abstract MeasurementObject getMeasurementObject();
	
	public static boolean canDoActionBar() {
		boolean foundactionbar = false;
		try {
			// Loading by name throws ClassNotFoundException where the class is absent, which gives
			// false. The check is redone on every call, not cached.
			Class.forName("android.app.ActionBar");
			foundactionbar = true;
		}
		catch (Exception e) {}
		return foundactionbar;
	}
	
	/**
	 * Uses the action bar when available, otherwise the title bar.
	 * @param activity
	 * @param title
	 */
	public void customizeTopBar(Activity activity, String title, int activitylayout,int actionbarviewid, boolean implementatedbutton) {
		if(canDoActionBar()) {
			customizeActionBar(activity, title, activitylayout,actionbarviewid, implementatedbutton);
		}
		else {
			customizeTitleBar(activity, title, activitylayout);
		}
	}
 
	/**
	 * 
	 * @param activity
	 * @param title
	 */
	public void customizeTopBar(Activity activity, String title, int activitylayout,int actionbarviewid) {
		// Same as the five-argument form with implementatedbutton set to false.
		customizeTopBar(activity, title, activitylayout,actionbarviewid, false);
	}
	
	/**
	 * 
	 * @param activity
	 * @param title
	 */
	public abstract void customizeActionBar(Activity activity, String title, int activitylayout,int actionbarviewid, boolean implementatedbutton);

	/**
	 * 
	 * @param activity
	 * @param title
	 */
	public abstract void customizeTitleBar(Activity activity, String title, int activitylayout);

	/**
	 * 
	 * @param activity
	 * @param title
	 * @param theme
	 * @param backgrounddrawable
	 * @param style_values
	 * @param style_mask
	 * @param layoutref
	 * @param resourceid
	 * @return the action bar, or null on failure
	 */
	public ActionBar customizeActionBar(Activity activity,
			String title,int theme,Drawable backgrounddrawable,int style_values, int style_mask,int layoutref,int resourceid) {
		ActionBar content = null;
		try {
			// set current activity theme if required
			if(theme != 0) { activity.setTheme(theme); }
			// set the activity layout
			activity.setContentView(layoutref);
			// set action bar content
			content = activity.getActionBar();
			if(backgrounddrawable!=null) {
				content.setBackgroundDrawable(backgrounddrawable); 
			}
			if(style_mask != 0) {
				content.setDisplayOptions(style_values,style_mask);
			}
			if(resourceid != 0) {
				View customview = activity.getLayoutInflater().inflate(resourceid, null);
				ActionBar.LayoutParams lp = (ActionBar.LayoutParams) customview.getLayoutParams();
				if (lp == null) {
					// Used when the inflated view has no parent params: width wraps the text and
					// height fills the bar.
					lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
				}
				// & binds tighter than |, so the horizontal bits are cleared and CENTER_HORIZONTAL
				// is added while vertical bits stay. Example: LEFT|TOP becomes
				// TOP|CENTER_HORIZONTAL.
				lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
				TextView text = (TextView)customview;
				// set the title
				text.setText(title);
				content.setCustomView(customview, lp);
			}
		}
		catch(Exception e) {
			content = null;
		}			
		return content;
	}

	/**
	 * 
	 * @param activity
	 * @param title
	 * @param theme
	 * @param titlebarlayoutid
	 * @param resourceid
	 * @param layoutref
	 * @return
	 */
	public TextView customizeTitleBar(Activity activity,
			String title, int theme, int titlebarlayoutid, int resourceid, int layoutref) {
		TextView titletext = null;
		if(theme != 0) { 
			activity.setTheme(theme); 
		}
		if(titlebarlayoutid != 0) {
			// The window feature must be requested before setContentView, or Android throws. When
			// titlebarlayoutid is 0, this method does not set the content view at all.
			activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			activity.setContentView(layoutref);
			activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titlebarlayoutid);
		}
		// Returns null when resourceid is 0, title is null or the view is not found. Unlike the
		// action-bar path, exceptions here are not caught.
		if(resourceid != 0 && title != null) {
			titletext = (TextView)activity.findViewById(resourceid);
			if(titletext != null) {
				titletext.setText(title);
			}
		}
		return titletext;
	}
	
	public enum DeviceSizeClass {
		invalid("invalid"),
		small("small"),
		normal("normal"),
		large("large"),
		xlarge("xlarge");
		
		private String device = null;
		private DeviceSizeClass(String device) { this.device = device; }
		public String getString() { return device; }
		/**
		 * The enum's static fields are initialised after its constants, so the maps are filled in
		 * the static block rather than in the constructor. reverse_lookup keys by the constant
		 * name, which matches each string here, and an unknown or differently cased name gives
		 * null.
		 */
		private static final Map<DeviceSizeClass,String> lookup = new HashMap<DeviceSizeClass,String>();
		private static final Map<String,DeviceSizeClass> reverse_lookup = new HashMap<String,DeviceSizeClass>();
		static {
		     for(DeviceSizeClass s : EnumSet.allOf(DeviceSizeClass.class))
		          { lookup.put(s, s.getString()); reverse_lookup.put(s.toString(),s); }
		}
		public static String getStringFromCode(DeviceSizeClass code) {return lookup.get(code); }
		public static DeviceSizeClass getClassFromString(String dsc) {return reverse_lookup.get(dsc);}
	}
	
	public DeviceSizeClass getDeviceSizeClass() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// The shorter side is passed as smallestWidth. dp is pixels divided by density, truncated.
		// Example: 1080x1920 at density 3.0 gives 360 and 640, which is normal: it is not large
		// because 360 < 480.
		return (metrics.widthPixels < metrics.heightPixels)?
				getDeviceSizeClassFromDimen((int)(metrics.widthPixels/metrics.density),(int)(metrics.heightPixels/metrics.density)):
				getDeviceSizeClassFromDimen((int)(metrics.heightPixels/metrics.density),(int)(metrics.widthPixels/metrics.density)); 
	}

	/**
	 * 
	 * @param v
	 * @return
	 */
	public static DeviceSizeClass getDeviceSizeClass(View v) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Same calculation, reaching WindowManager through the view's application context, so it
		// needs no PersistApplication instance.
		WindowManager windowManager = (WindowManager) v.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return (metrics.widthPixels < metrics.heightPixels)?
				getDeviceSizeClassFromDimen((int)(metrics.widthPixels/metrics.density),(int)(metrics.heightPixels/metrics.density)):
				getDeviceSizeClassFromDimen((int)(metrics.heightPixels/metrics.density),(int)(metrics.widthPixels/metrics.density)); 
	}
	

	/**
	 * Classifies a screen by its dimensions in dp.
	 * @param smallestWidth
	 * @param largestWidth
	 * @return
	 */
	public static DeviceSizeClass getDeviceSizeClassFromDimen(int smallestWidth,int largestWidth) {
            // Classes are tested from largest to smallest, and the first match wins. Example:
            // 600x1024 dp fails xlarge because 600 < 730 and returns large. Any smallestWidth
            // under 320 gives invalid.
            if(largestWidth >= 960 && smallestWidth >=730 )
                return DeviceSizeClass.xlarge;
            if(largestWidth >= 640 && smallestWidth >=480 )
                return DeviceSizeClass.large;
            if(largestWidth >= 470 && smallestWidth >=320 )
                return DeviceSizeClass.normal;
            if(largestWidth >= 426 && smallestWidth >=320 )
                return DeviceSizeClass.small;
            return DeviceSizeClass.invalid;
	}
}
