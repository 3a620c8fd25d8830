/*
 * Holds one photo's data as string fields keyed by the Fields enum, and can be passed between
 * Android components through Parcel. It derives cache file names from the thumbnail and image
 * URLs, picks a medium or full-size URL for the device size class, and downloads that image into a
 * cache file. The imageAvailable flag links these steps: loadImageFromURL checks it first and
 * clears it when a FileNotFoundException is caught, such as on an HTTP 404, so later calls skip
 * the network. getDisplayMessage joins caption and credit for display.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

public class PhotoItem extends GenericStringsItem{

	/**
	 * Android rebuilds items from a Parcel through this creator, which hands the Parcel to the
	 * matching constructor.
	 */
	public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {
		public PhotoItem createFromParcel(Parcel in) {
			return new PhotoItem(in);
		}

		public PhotoItem[] newArray(int size) {
			return new PhotoItem[size];
		}
	};


	@Override
	public int describeContents() {
		return 0;
	}
	
	public PhotoItem() {
		super();
	}

	public PhotoItem(String s) {
		super(s);
	}

	public PhotoItem(Parcel in) {
		super(in);
	}

	public PhotoItem(Vector<String> vector) {
		super(vector);
	}

	public PhotoItem(ArrayList arraylist) {
		super(arraylist);
	}

	public static PhotoItem createNullItem(){
		return new PhotoItem();
	}

	/**
	 * getFieldCount reports the number of constants here, so adding a constant changes that count.
	 */
	public enum Fields { mPhotoID, mThumbUrl, mImageUrl, mMediumUrl, mCaption, mCredit, imageAvailable }

    /**
     * Takes the last path segment of mThumbUrl and appends ".jpg", so a URL ending in
     * "/thumbs/1234" gives "1234.jpg"; an empty URL or any exception, including a null field,
     * gives null.
     */
    public String getThumbFileName(){
    	String ret = null;
    	try{
	    	// The thrown exception is caught just below, so it only steers an empty URL to the
	    	// null result.
	    	if(getField(Fields.mThumbUrl).length() < 1) throw new NullPointerException("No thumbnail file path available");
	    	String[] uprarr = getField(Fields.mThumbUrl).split("\\/");
	    	ret = uprarr[uprarr.length - 1] + ".jpg";
    	} catch (Exception e){
    		ret = null;
    	}
    	return ret;
    }
    
    /**
     * Works like getThumbFileName but keeps the last segment of mImageUrl as it is, with no
     * extension added.
     */
    public String getImageFileName(){
    	String ret = null;
    	try{
	    	if(getField(Fields.mImageUrl).length() < 1) throw new NullPointerException("No image file path available");
	    	String[] uprarr = getField(Fields.mImageUrl).split("\\/");
	    	ret = uprarr[uprarr.length - 1];
    	} catch (Exception e){
    		ret = null;
    	}
    	return ret;
    }
    
    /**
     * A flag that was never set counts as available; once set, only "Y" means available.
     */
    public boolean isImageAvailable() {
   	 	return getField(Fields.imageAvailable) != null? getField(Fields.imageAvailable).equals("Y") : true;
    }
    
    public void setImageAvailable(boolean value){
    	if(value == true){
    		setField(Fields.imageAvailable, "Y");
    	}else{
    		setField(Fields.imageAvailable, "N");
    	}
    }
 
    /**
     * When just one of mImageUrl and mMediumUrl is non-empty, that one is used. When both are,
     * invalid, small and normal screens get the medium URL and every other class gets the full
     * image. When mImageUrl is empty, mMediumUrl is returned as stored, even if empty or null. A
     * null dsc with both URLs set throws in the switch and gives null.
     */
    public String getImageFileURL(PersistApplication.DeviceSizeClass dsc){
    	String ret = null;
    	try{
    		if(getField(Fields.mImageUrl) == null || getField(Fields.mImageUrl).length() < 1){
    			ret = getField(Fields.mMediumUrl);
    		} else {
	    		if(getField(Fields.mMediumUrl) == null || getField(Fields.mMediumUrl).length() < 1){
	        		ret = getField(Fields.mImageUrl);
	    		} else {
		    		switch(dsc){
			 			case invalid:
			    		case small:
			    		case normal:
			    			ret = getField(Fields.mMediumUrl);
			    			break;
			    		case large:
			    		case xlarge:
			    		default:
			    			ret = getField(Fields.mImageUrl);
			    			break;
		    		}
	    		}
    		}
    	} catch( Exception e){
    		ret = null;
    	}
    	return ret;
    }
    
    /**
     * Returns true only after a fresh download completes. It returns false when the image is
     * flagged unavailable, when a cache file exists and no download is forced, or on any failure.
     */
    public boolean loadImageFromURL(String _rooturl, File cachefile, boolean forcedownload, PersistApplication.DeviceSizeClass dsc) throws FileNotFoundException{
    	URL imgurl = null;
    	BufferedOutputStream fos = null;
    	boolean ret = false;
    	if(!isImageAvailable()) {
    		ret = false;
    	} else {
    	    InputStream is = null;
    	    try { 
    	    	if(forcedownload || (cachefile.exists() == false)){    		
    	    		// A null URL from getImageFileURL makes the URL constructor throw, which the
    	    		// general handler turns into false.
    	    		imgurl = new URL(getImageFileURL(dsc));
		    		HttpURLConnection urlc = (HttpURLConnection) imgurl.openConnection();
		    		urlc.setUseCaches(true);
		    		urlc.setDoInput(true);
		    		String useragent = urlc.getRequestProperty("User-Agent");
		    		// Adds an app tag to the existing User-Agent header, but only when the
		    		// connection already reports one.
		    		if(useragent != null) urlc.setRequestProperty("User-Agent", useragent + " IBM_Events_Android_APK");
		    		urlc.setReadTimeout(5000);
		    		urlc.connect();
		    		// Raising FileNotFoundException on a 404 sends it to the handler that marks
		    		// the image unavailable.
		    		if(urlc.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
		    			throw new FileNotFoundException();
		    		}
		    		is = urlc.getInputStream();
		    		// The cache file is opened in overwrite mode, so earlier cached content is
		    		// replaced.
		    		fos = new BufferedOutputStream(new FileOutputStream(cachefile, false));
			        byte[] buff = new byte[1024];
		            int c;
		            while ((c = is.read(buff)) != -1) {
		                fos.write(buff, 0, c);
		            }
		    		ret = true;
    	    	} else {
    	    		// cached file is kept, nothing was downloaded
    	    		ret = false;
    	    	}
    	    } catch (FileNotFoundException e2){
    	    	// After this, isImageAvailable is false, so later calls return false without
    	    	// contacting the server.
    	    	setImageAvailable(false);
    	    	ret = false;
			} catch (Exception e) {
				ret = false;
			} finally {
				// Both streams are closed in finally, and close errors are swallowed so they
				// cannot change the result.
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e1){
					} 
				}
				if (is != null) {
		            try {
		                is.close();
		            } catch (Exception e1){
		            }
		         }
			}
    	}
		return ret;
    }

     /**
      * With no credit (null or empty), the caption alone is returned; otherwise caption "Sunset"
      * and credit "Staff" give "Sunset - Photo by Staff".
      */
     public String getDisplayMessage(){
    	String ret = "";
    	if(getField(PhotoItem.Fields.mCredit) == null || getField(PhotoItem.Fields.mCredit).equals(""))ret = getField(PhotoItem.Fields.mCaption);
    	else ret = getField(PhotoItem.Fields.mCaption) + " - Photo by " + getField(PhotoItem.Fields.mCredit);
		return ret;
    }

    /**
     * Counts the Fields constants, which is seven.
     */
    public int getFieldCount(){
    	return Fields.values().length;
    }

}
