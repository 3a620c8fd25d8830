/*
 * A tweet held as string fields indexed by the Fields enum, built from a feed, a Parcel or an
 * ordered string list. A tweet id is derived by hashing user, time and message, and the user name
 * gives the cache file name for the author's icon. loadImageFromURL downloads that icon into the
 * cache file and records a missing icon in the imageAvailable flag, which later calls check before
 * trying again.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

public class TweetItem extends GenericStringsItem
{
	public static enum Fields
	{
		mIconUrl,
		mUserName,
		mTimeStamp,
		mMessage,
		mName,
		imageAvailable,
		mTweetId
	}

	public static TweetItem createNullItem() {
	    return new TweetItem();
	}
	public TweetItem()
	{
	}

	public TweetItem(String userName, String message, String timeStamp, String name)
	{
	    setField(Fields.mUserName,userName);
	    setField(Fields.mTimeStamp,timeStamp);
	    setField(Fields.mMessage,message);
	    setField(Fields.mName,name);
	    //set a tweetId for later unique identification
		buildTweetId();
	}

	public String buildTweetId()
	{
		String tweetId = null;
		try {
		// Java string concatenation turns a null field into the text "null"; for example user "a",
		// time "b" and an empty message give "ab", whose hashCode 97*31+98 yields the id "3105".
		int hashcode = (getField(Fields.mUserName) + getField(Fields.mTimeStamp) + getField(Fields.mMessage)).hashCode();
		String tId = Integer.toString(hashcode);
		setField(Fields.mTweetId,tId);
		tweetId = getField(Fields.mTweetId);
		} catch (Exception e) {;}
		return tweetId;
	}
	public TweetItem(Parcel in)
  	{
  		super(in);
  	}
	public TweetItem(Vector<String> values)
	{
		super(values);
	}
	public TweetItem(ArrayList values)
	{
		super(values);
	}
	/**************************************************************************************
	 *
	 * STATIC CONTENTS THAT ALL FEED ITEMS NEED TO SHARE
	 *
	 **************************************************************************************/

	public int describeContents()
    {
        return 0;
    }

  	public static final Parcelable.Creator<TweetItem> CREATOR
        = new Parcelable.Creator<TweetItem>()
    {
        public TweetItem createFromParcel(Parcel in)
        {
            return new TweetItem(in);
        }

        public TweetItem[] newArray(int size)
        {
            return new TweetItem[size];
        }
    };

    public String getThumbFileName()
  	{
  		// There must be a user name to build the file name
  		String thumbFileName = null;
  		try {
  		// User "rafa" gives "rafa.jpg"; an empty user name gives null, and a null one also ends at
  		// null through the caught exception.
  		if(getField(Fields.mUserName).length()>=1)
  			thumbFileName = getField(Fields.mUserName) + ".jpg";
  		} catch (Exception e) {;}
  		return thumbFileName;
  	}

	public String getImageFileName()
	{
	    return getThumbFileName();
	}

	public boolean isImageAvailable() {
        // An unset flag counts as available, so an icon is tried until a download has marked it
        // missing.
        if(getField(Fields.imageAvailable)==null)
            return true;
        else
            return getField(Fields.imageAvailable).equals("Y");
    }

	    public void setImageAvailable(boolean available) {
	        if (available) {
	            setField(Fields.imageAvailable,"Y");
	        } else {
	            setField(Fields.imageAvailable,"N");
	        }
	    }
	public String getUrlInTweet(){
		String substring = null;
		try {
		int start = Html.fromHtml(getField(Fields.mMessage)).toString().indexOf("http://");
		if (start > -1)
			substring = Html.fromHtml(getField(Fields.mMessage)).toString().substring(start);
			int end = substring.indexOf(' ');
			if (end > -1)
				substring = substring.substring(0, end);
		}catch(Exception e){;}
		return substring;
	}
	  	public String getImageFileURL()
	  	{

	  		String imageFileURL = null;
	  		try {
	  		imageFileURL = getField(Fields.mIconUrl);
	  		} catch (Exception e) {;}
	  		return imageFileURL;
	  	}

		public boolean loadImageFromURL(String baseurl, File cachefile, boolean overwrite) throws FileNotFoundException
		{
		    if (!isImageAvailable())
		    {
		        return false; // don't try to load something we know won't work
		    }

			URL url;
			InputStream inputstream = null;
			BufferedOutputStream fileoutputstream = null;

			try {
				// An existing cache file is kept unless overwrite is set, in which case the method
				// returns false without a network request.
				if(overwrite || !cachefile.exists()){
				url = new URL(getImageFileURL());

				HttpURLConnection cn = (HttpURLConnection)url.openConnection();
				cn.setUseCaches(true);
				cn.setDoInput(true);
				cn.setReadTimeout( 5000 );
				// The existing User-Agent, when there is one, gets an app marker appended;
				// otherwise no User-Agent is set here.
				String ua = cn.getRequestProperty("User-Agent");
				if ( null != ua )
				    cn.setRequestProperty("User-Agent", ua + " IBM_Events_Android_APK" );
				cn.connect();
				// A 404 is turned into FileNotFoundException so the catch below records the icon
				// as unavailable.
				if ( HttpURLConnection.HTTP_NOT_FOUND == cn.getResponseCode() )
				    throw new FileNotFoundException();
				inputstream = cn.getInputStream();
				// The cache file is truncated rather than appended to.
				fileoutputstream = new BufferedOutputStream(new FileOutputStream(cachefile, false));

				byte buffer[] = new byte[1024];
				int index;

				while ((index = inputstream.read(buffer)) != -1)
					fileoutputstream.write(buffer, 0, index);

				return true;
				}
			}catch(FileNotFoundException e){
			    // Now that we know the file doesn't exist, save that for future reference
			    setImageAvailable(false);
			}
			catch(Exception e){
			    // a partly written icon is not kept in the cache
			    if (fileoutputstream != null) cachefile.delete();
			}
			finally
			{
					// The finally block closes both streams on every path, including the early
					// return of true, and swallows close failures.
					try {if ((fileoutputstream != null))fileoutputstream.close();} catch (Exception e) {;}
					try {if ((inputstream != null))inputstream.close();} catch (Exception e) {;}
			}
			return false;
		}
		/**************************************************************************************
	    *
	    * USING A VECTOR TO TRANSFER DATA
	    *
	    **************************************************************************************/

  	@Override
   	public int getFieldCount()
   	{
       // Seven, one per Fields constant.
       return Fields.values().length;
   	}

       public void initializeFromVector(Vector<String> values)
       {
           	// Takes seven values off the front of the list in Fields order, consuming them from
           	// the caller's vector; fewer than seven throws.
           	setField(Fields.mIconUrl,values.remove(0));
           	setField(Fields.mUserName,values.remove(0));
           	setField(Fields.mTimeStamp,values.remove(0));
           	setField(Fields.mMessage,values.remove(0));
           	setField(Fields.mName,values.remove(0));
           	setField(Fields.imageAvailable, values.remove(0));
              setField(Fields.mTweetId, values.remove(0));
       }
}
