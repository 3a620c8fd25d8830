/*
 * Connects the golf players feed to BaseDownloaderTask. Parsing is done by GolfPlayerFeedHandler.
 * The empty and error placeholders are GolfPlayerItem, and the error item holds the given message.
 * newInstance recreates the task with the same acceptor and minimum delay.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class GolfPlayersDownloaderTask extends BaseDownloaderTask {

    public GolfPlayersDownloaderTask(AppSettingsAcceptor acceptor, long mindelay) {
        super(acceptor, mindelay);
    }

    @Override
    public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay) {
        return new GolfPlayersDownloaderTask(acceptor, mindelay);
    }

    @Override
    protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
        return new GolfPlayerFeedHandler(acceptor);
    }

    @Override
    protected Parcelable newEmptyItem() {
        return new GolfPlayerItem();
    }

    @Override
    protected Parcelable newErrorItem(String errormessage) {
        GolfPlayerItem i = new GolfPlayerItem();
        i.setErrorMessage(errormessage);
        return i;
    }
}
