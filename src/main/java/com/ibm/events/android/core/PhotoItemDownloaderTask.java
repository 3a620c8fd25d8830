/*
 * Adapts BaseDownloaderTask to photo feeds, supplying the feed handler, the empty item and the
 * error item, all built around PhotoItem. An optional gallery id picks PhotoFeedHandlerV2 for that
 * gallery; without one, PhotoFeedHandler is used.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class PhotoItemDownloaderTask  extends BaseDownloaderTask {

	private String galleryId = null;
	
	public PhotoItemDownloaderTask(AppSettingsAcceptor acceptor, long mindownloaddelay) {
		// Passing a null gallery id makes newHandler choose PhotoFeedHandler.
		this(acceptor,mindownloaddelay,null);
	}
	
	public PhotoItemDownloaderTask(AppSettingsAcceptor acceptor, long mindownloaddelay, String galleryid) {
		super(acceptor, mindownloaddelay);
		galleryId = galleryid;
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindownloaddelay) {
		// The copy keeps the gallery id, so it parses with the same feed handler.
		return new PhotoItemDownloaderTask(acceptor, mindownloaddelay, galleryId);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
		return galleryId == null ? new PhotoFeedHandler(acceptor) : new PhotoFeedHandlerV2(acceptor, galleryId);
	}

	@Override
	protected Parcelable newEmptyItem(){
		return new PhotoItem();
	}

	@Override
	protected Parcelable newErrorItem(String errormessage){
		// An error item is an otherwise empty PhotoItem that carries the message.
		PhotoItem i =  new PhotoItem();
		i.setErrorMessage(errormessage);
		return i;
	}

	
}
