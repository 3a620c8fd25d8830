package com.ibm.events.android.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.io.File;
import java.util.List;

//Implement a FragmentPagerAdapter that returns a fragment containing a simple view for each of the
//sections. We use a FragmentPagerAdapter derivative, which will keep every
//loaded fragment in memory. If this becomes too memory intensive, it
//may be best to switch to a FragmentStatePagerAdapter.

public abstract class PagerArrayAdapter extends FragmentPagerAdapter {
	
	/**
	 * Starts null; a subclass or caller must assign a list before getCount or add, or they throw.
	 */
	public List array = null;

	public PagerArrayAdapter(FragmentManager fm) {
		super(fm);
		array = null;
	}

	public abstract Fragment getItem(int position);

	@Override
	public int getCount() {
		return array.size();
	}

	@SuppressWarnings("unchecked")
	public void add(Object item) {
		array.add(item);
	}

	public abstract static class ViewFragment extends Fragment {

		public ViewFragment() {
			super();
	
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

		protected String getImageFileName(PhotoItem item) {
			String filename = null;
			try {
				filename = item.getImageFileName();
			} catch (Exception e) {
			}
			return filename;
			
		}
		/**
		 * Returns null if the fragment is detached from its activity or the name cannot be built.
		 */
		protected File getImageFile(PhotoItem item) {
			File cacheFile = null;
			try {
				File cacheDir = this.getActivity().getCacheDir();
				String filename = this.getImageFileName(item);
				cacheFile = new File(cacheDir, filename);
			} catch (Exception e) {
			}

			return cacheFile;
		}

	}
}
