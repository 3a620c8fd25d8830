/*
 * Makes the video downloader parse its feed with a YoutubeFeedHandler; newInstance builds another
 * task of this type with the given acceptor and delay.
 */
package com.ibm.events.android.core;

/**
 * Loads video feed metadata from Youtube.
 */

public class YoutubeDownloaderTask extends VideoDownloaderTask
{
	public YoutubeDownloaderTask(AppSettingsAcceptor acceptor, long intervalPings)
	{
		super(acceptor, intervalPings);
	}
	
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay)
	{
		return new YoutubeDownloaderTask(acceptor, mindelay);
	}
	
    protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor){
    	return new YoutubeFeedHandler(acceptor);
    }


}
