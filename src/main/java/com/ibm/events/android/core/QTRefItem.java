/*
 * Fetches a QuickTime reference movie over HTTP, decodes its entries into reference URL (rdrf),
 * data rate (rmdr) and quality (rmqu), and picks one URL that fits an estimated network speed.
 * extractUrlItemsFromRefMovie streams the body through two 512-byte buffers searched as one
 * 1024-byte window. handleBytesFound acts as a state machine by rewriting the shared seeking tag
 * in place, moving from rmda to rdrf, rmdr, rmqu and rmcd and then back to rmda.
 * getCompositeURLFromRefMovie sorts the entries by falling rate into "url rate" text, and
 * parseRefMovie splits that text to choose an entry.
 */
package com.ibm.events.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

public class QTRefItem {
	
	public static class UnspecifiedVideoPlayer{};
	/**
	 * Wraps any failure while reading or decoding a reference movie; the constructors mirror those
	 * of Exception.
	 */
	public static class QTRefException extends Exception{
		private static final long serialVersionUID = 1L;
		public QTRefException(){
			super();
		}
		public QTRefException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
		public QTRefException(String detailMessage){
			super(detailMessage);
		}
		public QTRefException(Throwable throwable){
			super(throwable);
		}
	}

	public QTRefItem(){
		rdrf = null;
		rmdr = 0;
		rmqu = 0;
	}
	
	/**
	 * Filled in by handleBytesFound: rdrf holds the reference text, rmdr holds the decoded rate
	 * multiplied by 10, and rmqu holds the raw quality value.
	 */
	public String rdrf;
	public int rmdr;
	public int rmqu;
	
    /**
     * Bubble-sorts the entries by falling rmdr, then joins them as "url rate" pairs separated by
     * tabs. Entries (a, 500) and (b, 900) give "b 900\ta 500", and no entries give "".
     */
    public static String getCompositeURLFromRefMovie(String _refMovieUrl) throws QTRefException {
    	Vector<QTRefItem> v = extractUrlItemsFromRefMovie(_refMovieUrl);
    	// sort
    	boolean swapped = true;
    	while(swapped == true){
    		swapped = false;
    		for(int i = 1; i < v.size(); i++ ){
    			// The strict comparison leaves entries with equal rates in their original order.
    			if(v.get(i).rmdr > v.get(i-1).rmdr){
    				QTRefItem temp =v.get(i);
    				v.set(i, v.get(i-1));
    				v.set(i-1, temp);
    				swapped = true;
    			}
    		}
    	}
    	String ret = "";
    	for(QTRefItem q : v){
    		ret += q.rdrf + " " + q.rmdr + "\t";
    	}
    	System.out.println(ret);
    	return ret.trim();
    }

    /**
     * Bandwidth is set to 11000000 on Wi-Fi, 56000000 on WiMAX or LTE, and 236000 otherwise. If
     * that lookup throws, for example because there is no active network, bandwidth stays 0, so no
     * entry with a non-negative rate qualifies.
     */
    public static String parseRefMovie(String refMovieUrl, Context context){
    	int bandwidth = 0;
    	try{
    		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo ninfo = cm.getActiveNetworkInfo();
    		TelephonyManager tm = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    		if(ninfo.getType() == ConnectivityManager.TYPE_WIFI){
    			bandwidth = 11000000;
    		} else if(ninfo.getType() == ConnectivityManager.TYPE_WIMAX || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE){
    			bandwidth = 56000000;
    		} else {
    			bandwidth = 236000;
    		}
    	} catch (Exception e){
    	}
    	
    	// first step, parse the ref file out in a reliable way
    	// second step, compare the reference files with the network speed
    	// prefer the highest without being higher than the network speed
    	String ret = null;
    	try{
    		ret = getCompositeURLFromRefMovie(refMovieUrl);

			// An empty composite, from a movie with no entries, has no space and comes back as "".
			if(ret.indexOf(' ') != -1){
				// item structure is: url space maxbandwidth tab 
				String [] items = ret.split("\\t");
				for(String i : items){
					String [] vals = i.split(" ");
					int maxdr = Integer.parseInt(vals[1]);
					// Entries are in falling-rate order, so the first rate strictly below
					// bandwidth is the highest that fits. With rates 900000 and 200000 and a
					// bandwidth of 236000, the 200000 entry's URL is returned; if none fits, the
					// result is null.
					if(maxdr < bandwidth){
						ret = vals[0];
						return ret;
					}
				}
				ret = null;
			} else {
				return ret;
			}
    	} catch (Exception e){
    		ret = null;
    	}
    	return ret;
    }
    
    /**
     * Reads the reference movie at the given URL and collects its reference entries.
     * 
     * @param _url
     * @return
     * @throws QTRefException
     */
    public static Vector<QTRefItem> extractUrlItemsFromRefMovie(String _url) throws QTRefException{
    	try{
    		URL url = new URL(_url);
    		HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
    		urlc.setUseCaches(true);
    		urlc.setDoInput(true);
    		String useragent = urlc.getRequestProperty("User-Agent");
    		if(useragent != null) urlc.setRequestProperty("User-Agent", useragent + " IBM_Events_Android_APK");
    		urlc.setReadTimeout(5000);
    		urlc.connect();
            
    		// buff1 holds an earlier chunk and buff2 the latest read, so a tag that spans two
    		// reads can still be matched.
    		byte [] buff1 = new byte [512];
    		Arrays.fill(buff1, (byte)0);
    		byte [] buff2 = new byte [512];
    		Arrays.fill(buff2, (byte)0);
    		InputStream in = urlc.getInputStream();
	        int count = 0;
	        byte [] seeking = genByteArray("rmda"); // recursive media data
	        //"rdrf" // reference media file
	        //"rmdr" // data rate in bytes / second, for each object item
	        //"rmqu" // quality of the stream, number of heavyweight player items 
	        //"rmcd" // media codec
	        int fi = -1;
	        QTRefItem currentitem = null;
	        Vector<QTRefItem> items = new Vector<QTRefItem>();
	        // Reads until the stream ends.
	        while ((count = in.read(buff2, 0, buff2.length)) != -1){
	        	// find string in bytes
	        	if(count > 0){
		        	int offset = 0;
		        	// Each new chunk is searched from offset 0 over all 1024 bytes, so bytes still
		        	// in buff1 are searched again for the tag now sought.
		        	fi = findInBuffers(buff1, buff2, seeking, 1024, 0);
		        	while(fi >= 0){
		        		if(count == buff2.length && fi >= buff2.length){
		        			// full second buffer: move it to the front and search again from the start
		        			byte[] bt = buff1;
		        			buff1 = buff2;
		        			buff2 = bt;
		                	Arrays.fill(buff2, (byte)0);
		                	fi = -1;
		        		} else {
			        		// Each call decodes the fields after the tag and advances the tag; a
			        		// null return after rmcd marks the current item as complete.
			        		QTRefItem ui = handleBytesFound(currentitem, seeking, buff1, buff2, fi);
			        		// An item is stored only when its rmcd tag is reached, so an entry cut
			        		// off before rmcd is not returned.
			        		if(ui == null && currentitem != null) {
		        				items.add(currentitem);
			        		}
			        		currentitem = ui;
		        		}
		        		// Because the sought tag has usually just changed, the next search from
		        		// one byte past the match finds the next field's tag.
		        		offset = fi + 1;
		        		fi = findInBuffers(buff1, buff2, seeking, 1024, offset);
		        	}
	        	}
	        }
	        in.close();
	        return items;
    	} catch (QTRefException e){
    		// QTRefExceptions from decoding are rethrown as they are, while I/O or URL errors are
    		// wrapped below.
    		throw(e);
    	} catch (Exception e) {
    		throw(new QTRefException(e));
		}
	}
    
    /**
     * Treats the two arrays as one: with 512-byte buffers, index 600 reads buff2[88], and index
     * 1024 or more throws.
     */
    public static byte getFromSplitByteArray(byte [] buff1, byte [] buff2, int index) throws ArrayIndexOutOfBoundsException{
    	byte ret = 0;
        if(index < buff1.length){
        	ret = buff1[index];
        } else {
        	int i = index - buff1.length;
        	if(i < buff2.length)ret = buff2[i];
        	else {
        		throw new ArrayIndexOutOfBoundsException(i);
        	}
        }
		return ret;
    }

    /**
     * Tries start positions from 0 up to, but not including, maxSearchLength minus the target
     * length, and returns the first full match or -1; maxSearchLength is capped at the buffer
     * size.
     */
    public static int findInBuffer(byte [] buffer, byte [] target, int maxSearchLength){
    	if(buffer.length < maxSearchLength) maxSearchLength = buffer.length;
    	int found = -1;
    	for(int i = 0; i < maxSearchLength - target.length; i++){
    		found = i;
    		for(int j = 0; j <= target.length; j++){
    			// Reaching j equal to the target length means every byte matched at i.
    			if(j == target.length){
    				found = i;
    				break;
    			} else if (buffer[i + j] != target[j]){
            		found = -1;
        			break;
    			}
    		}
    		if(found >= 0)break;
    	}
    	return found;
    }

    /**
     * Same search over the joined buffers, starting at startPoint; the returned index points into
     * the combined window.
     */
    public static int findInBuffers(byte [] buffer1, byte [] buffer2, byte [] target, int maxSearchLength, int startPoint){
    	int i1 = buffer1.length;
    	int i2 = buffer2.length;
    	if(i1 + i2 < maxSearchLength) maxSearchLength = i1 + i2;
    	int found = -1;
    	for(int i = startPoint; i < maxSearchLength - target.length; i++){
    		found = i;
    		for(int j = 0; j <= target.length; j++){
    			if(j == target.length){
    				found = i;
    				break;
    			} else if (getFromSplitByteArray(buffer1, buffer2, i + j) != target[j]){
            		found = -1;
        			break;
    			}
    		}
    		if(found >= 0)break;
    	}
    	return found;
    }

    /**
     * Stores each char's low byte, which suits the four-letter ASCII tags used here.
     */
    public static byte [] genByteArray(String source){
    	byte [] ret = new byte[source.length()];
    	setByteArray(ret, source);
    	return ret;
    }
    
    public static void setByteArray(byte[] buff, String source){
    	// Writes only when the lengths match, which lets the four-letter tags overwrite seeking in
    	// place; otherwise buff is left unchanged.
    	if(source.length() == buff.length) for(int i = 0; i < source.length(); i++) buff[i] = (byte)source.charAt(i);
    }
    
    /**
     * Compares only up to the shorter length, so a prefix such as "rmd" matches "rmdr".
     */
    public static boolean testByteArray(byte [] buff, String target){
    	boolean ret = true;
    	for(int i = 0; i < buff.length; i++){
    		if(i >= target.length()) break;
    		if(buff[i] != (byte)target.charAt(i)){
    			ret = false;
    			break;
    		}
    	}
    	return ret;
    }
    
    // handling stuff, ref media data object
    public static QTRefItem handleBytesFound(QTRefItem init, byte []seeking, byte [] buff1, byte [] buff2, int index) throws QTRefException{
    	try{
	    	// Finding rmda starts a new item, and the next search looks for rdrf.
	    	if(testByteArray(seeking, "rmda")){
	    		setByteArray(seeking, "rdrf");
	    		init = new QTRefItem();
	    	} else if(testByteArray(seeking, "rdrf")){
				init.rdrf = "";
				// big-endian 32-bit length
				int j = 0;
				// The length is assembled from the bytes at index+12 to index+15, with index+15 as
				// the low byte; bytes 00 00 00 1A give 26, and 25 chars are then copied from
				// index+16.
				for(int i =0;i<4;i++)j += (getFromSplitByteArray(buff1, buff2, index + 15 - i) & 0xFF) << (i * 8);
				// #15 is the link text length field
				for(int i = 0; i < j - 1; i++) init.rdrf += (char)getFromSplitByteArray(buff1, buff2,index + 16 + i);
				setByteArray(seeking, "rmdr");
	    	} else if(testByteArray(seeking, "rmdr")){
				// #11 into the rmdr object
				init.rmdr = 0;
				for(int i =0;i<4;i++){
					// The four bytes ending at index+11 form the rate; 00 00 30 39 gives 12345,
					// which is stored as 123450 after scaling.
					int j = getFromSplitByteArray(buff1, buff2, index + 11 - i) & 0xFF;
					init.rmdr += j << (i * 8);
				}
				init.rmdr *= 10; // in bytes/second
				setByteArray(seeking, "rmqu");
	    	} else if(testByteArray(seeking, "rmqu")){
				init.rmqu = 0;
				for(int i =0;i<4;i++){
					// Quality uses the same four-byte layout ending at index+11, but it is not
					// scaled.
					int j = getFromSplitByteArray(buff1, buff2, index + 11 - i) & 0xFF;
					init.rmqu += j << (i * 8);
				}
				setByteArray(seeking, "rmcd");
	    	} else if(testByteArray(seeking, "rmcd")){
	    		// rmcd closes the item: the state returns to rmda and null is returned, which
	    		// tells the caller to store the finished item.
	    		setByteArray(seeking, "rmda");
	    		init = null;
	    	}
	    	return init;
    	} catch (Exception e){
    		// Reads past the 1024-byte window and null items surface here as QTRefException.
    		throw new QTRefException(e);
    	}
    }
    
}
