/*
 * Abstract tracking hooks for launch, resume and page views that subclasses implement. The
 * constructor ignores the application it is given.
 */
package com.ibm.events.android.core;

import android.app.Activity;
import android.app.Application;

public abstract class MeasurementObject {

    public MeasurementObject(Application application) {

    }

    abstract public void doTrackLaunch(Object data);

    abstract public void doTrackResume(Object data);

    abstract public void doTrackPageView(Class clazz, String info);

    /**
     * Passes the activity's class to the Class overload; a null activity throws.
     */
    public void doTrackPageView(Activity activity, String info) {
        doTrackPageView(activity.getClass(), info);

    }
}
