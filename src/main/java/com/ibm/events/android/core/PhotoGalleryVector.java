package com.ibm.events.android.core;

/**
 * 
 * Class PhotoGalleryVector.
 * 
 * Extension of the base PVector class which holds PhotoGalleryItem
 * objects.
 */
public class PhotoGalleryVector extends PVector<PhotoGalleryItem> {
	
	/**
	 * Fixed serial version so serialized lists stay readable while the class is unchanged.
	 */
	private static final long serialVersionUID = 1L;

}
