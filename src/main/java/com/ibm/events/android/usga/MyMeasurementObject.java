/*
 * Sends analytics hits through one AppMeasurement instance that the constructor configures.
 * doTrackLaunch, doTrackResume and doTrackPageView each set the page name from a class name, an
 * event code and a page URL on that shared instance, then call track(). Any exception is caught
 * and dropped, so an analytics failure does not reach the caller.
 */
package com.ibm.events.android.usga;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.ibm.events.android.core.MeasurementObject;
import com.omniture.AppMeasurement;

public class MyMeasurementObject extends MeasurementObject
{
	private static final boolean enabled=true;
	
	private final Application app;
	/**
	 * Stays null if the constructor's setup throws; each track method then fails inside its own
	 * try and sends nothing.
	 */
	private AppMeasurement am=null;
	
	public MyMeasurementObject(Application app)
	{
		super(app);
		this.app=app;
		
		//Configure analytics
		try
		{

			am=new AppMeasurement(app);
			am.account="YOUR_ANALYTICS_ACCOUNT";
			am.trackingServer="metrics.golf-event.example";
			am.visitorNamespace="YOUR_VISITOR_NAMESPACE";
			am.server="www.golf-event.example";
			am.channel="Home";
			am.currencyCode="USD";
			
			am.pageType="android";
			am.zip="android";
			am.referrer="android";
			am.dynamicVariablePrefix="android";
			am.products="android";
			am.purchaseID="android";
			am.variableProvider="android";
			am.transactionID="android";
			am.campaign="android";
			am.state="android";
			am.prop1="1";
			am.eVar1="1";
			am.hier1="1";
		}
		catch(Exception e)
		{
		}
	}
	
	@SuppressWarnings("deprecation")
	public static String getDeviceString()
	{
		String[] dinfo=new String[5];
		dinfo[0]=Build.MANUFACTURER;
		dinfo[1]=Build.BRAND;
		dinfo[2]=Build.PRODUCT;
		dinfo[3]=Build.MODEL;
		dinfo[4]=Build.DEVICE;
		
		return "deviceinfo://"+TextUtils.join("/", dinfo);
	}
	
	@Override
	public void doTrackLaunch(Object obj)
	{
		// enabled is a compile-time constant set to true, so this guard currently lets every call
		// through.
		if(!enabled) return;
		
		try
		{
			am.pageName="Android:"+obj.getClass().getName();
			am.events="event30";
			am.pageURL=getDeviceString();
			am.track();
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void doTrackResume(Object obj)
	{
		if(!enabled) return;
		
		try
		{
			am.pageName="Android:"+obj.getClass().getName();
			am.events="event32";
			// pageURL is reset because am is shared, and a previous launch hit may have left the
			// device string in it.
			am.pageURL="";
			am.track();
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void doTrackPageView(Class cls,String url)
	{
		if(!enabled) return;
		
		try
		{
			am.pageName="Android:"+cls.getName();
			am.events="event31";
			am.pageURL=url;
			am.track();
		}
		catch(Exception e)
		{
		}
	}

}
