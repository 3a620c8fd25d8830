/*
 * Feeds a view pager with one PhotoFragment per PhotoItem in the adapter's array. The device size
 * class is passed to each fragment as a string argument. The fragment converts it back to choose
 * the image URL sized for the device, then downloads that image into its ImageView.
 */
package com.ibm.events.android.usga;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ibm.events.android.core.ImageDownloader;
import com.ibm.events.android.core.PagerArrayAdapter;
import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PhotoItem;

import java.util.ArrayList;

public class PhotoPagerArrayAdpater extends PagerArrayAdapter
{
	private PersistApplication.DeviceSizeClass deviceSize=null;
	
	public PhotoPagerArrayAdpater(FragmentManager fragmentManager,PersistApplication.DeviceSizeClass dsc) 
	{
		super(fragmentManager);
		// The array starts empty here.
		array=new ArrayList<>();
		deviceSize=dsc;
	}

	@Override
	public Fragment getItem(int position) 
	{
		// Creates a new fragment on each call; the size class is turned into a string so it can
		// travel in the fragment's argument Bundle.
		return PhotoFragment.newInstance((PhotoItem)array.get(position),PersistApplication.DeviceSizeClass.getStringFromCode(deviceSize));
	}

	
	public static class PhotoFragment extends PagerArrayAdapter.ViewFragment
	{
		private static String ITEM = "item";
		private static String DEVICE_SIZE = "dsc";
		private PhotoItem mPhoto=null;
		private String mDevice=null;
		private ImageView v=null;
    	private final ImageDownloader imageDownloader=
			new ImageDownloader(R.drawable.launcher_large,1);
		
		protected static PhotoFragment newInstance(PhotoItem item,String dsc)
		{
			PhotoFragment f=new PhotoFragment();

			Bundle args = new Bundle();
			args.putParcelable(ITEM, item);
			args.putString(DEVICE_SIZE, dsc);
			f.setArguments(args);

			return f;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			// Missing arguments leave mPhoto null; onCreateView then throws inside its try after
			// inflating and returns an ImageView with no image.
			mPhoto = getArguments() != null ? (PhotoItem) getArguments().getParcelable(ITEM) : null;
			mDevice = getArguments() != null ? getArguments().getString(DEVICE_SIZE) : null;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
		{
			try
			{
				// The view is inflated without a parent, so the layout's root must itself be an
				// ImageView for this cast to succeed.
				v=(ImageView)LayoutInflater.from(getActivity()).
					inflate(R.layout.photo_list_item, null, false);
				imageDownloader.download(
					mPhoto.getImageFileURL(PersistApplication.DeviceSizeClass.getClassFromString(mDevice)),
					v, 
					getImageFile(mPhoto));
			}
			catch(Exception e)
			{
			}
			return v;
		}
	}
}
