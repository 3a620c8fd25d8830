/*
 * PVector specialised to PhotoItem elements, with a fixed serialVersionUID for serialization.
 */
package com.ibm.events.android.core;

public class PhotoItemVector extends PVector<PhotoItem>{

	private static final long serialVersionUID = 1L;

}
