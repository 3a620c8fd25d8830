package com.omniture;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK, which can't be had here: it holds the variables the app sets,
 * and track() logs the page name and events that it would send.
 */
public class AppMeasurement {

	public String account, trackingServer, visitorNamespace, server, channel, currencyCode, pageType,
			zip, referrer, dynamicVariablePrefix, products, purchaseID, variableProvider,
			transactionID, campaign, state, prop1, eVar1, hier1, pageName, events, pageURL;

	public AppMeasurement(Context context) {
	}

	public void track() {
		Log.i("AppMeasurement", "track pageName=" + pageName + " events=" + events);
	}
}
