/*
 * Generic web fragment whose default layout is the stub web layout.
 */
package com.ibm.events.android.usga;

public class StubWebFragment extends GenericWebFragment {

	@Override
	public int getDefaultLayout() {
		return R.layout.genericweb_stub_fragment;
	}

}
