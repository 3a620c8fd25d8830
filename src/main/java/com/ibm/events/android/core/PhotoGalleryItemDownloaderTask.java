package com.ibm.events.android.core;

import android.os.Parcelable;

/**
 * 
 * Class PhotoGalleryItemDownloaderTask.
 * 
 * Existing only to provide the class generation functions needed to
 * generate photo gallery objects of the correct types.
 */
public class PhotoGalleryItemDownloaderTask extends BaseDownloaderTask
{
	/**
	 * 
	 * Constructor PhotoGalleryItemDownloaderTask.
	 *
	 * @param acceptor -PARAM_DESCRIPTION
	 * @param mindelay -PARAM_DESCRIPTION
	 */
	public PhotoGalleryItemDownloaderTask(AppSettingsAcceptor acceptor, long mindelay)
	{
		super(acceptor, mindelay);
	}

	/**
	 * 
	 * Method newInstance.
	 *
	 * @param acceptor -PARAM_DESCRIPTION
	 * @param mindelay -PARAM_DESCRIPTION
	 * @return BaseDownloaderTask
	 */
	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay)
	{
		// Returns this type so each new task builds gallery items, not the parent's.
		return new PhotoGalleryItemDownloaderTask(acceptor, mindelay);
	}

	/**
	 * 
	 * Method newHandler.
	 *
	 * @param acceptor -PARAM_DESCRIPTION
	 * @return BaseDefaultHandler
	 */
	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor)
	{
		// Uses the gallery parser, so feed results are PhotoGalleryItem objects.
		return new PhotoGalleryFeedHandler(acceptor);
	}
	
	/**
	 * 
	 * Method newEmptyItem.
	 *
	 * @return Parcelable
	 */
	@Override
	protected Parcelable newEmptyItem()
	{
		return new PhotoGalleryItem();
	}
	
	/**
	 * 
	 * Method newErrorItem.
	 *
	 * @param pError
	 * @return Parcelable
	 */
	@Override
	protected Parcelable newErrorItem(String pError)
	{
		PhotoGalleryItem i = new PhotoGalleryItem();
		
		// Returns an item carrying only an error message so callers receive a gallery item even on
		// failure.
		i.setErrorMessage(pError);
		
		return i;
	}
	
}
