package com.ibm.events.android.usga;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
