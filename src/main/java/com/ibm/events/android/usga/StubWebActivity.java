/*
 * Web view screen using the stub layout, assigned before the superclass onCreate runs.
 */
package com.ibm.events.android.usga;

import android.os.Bundle;

public class StubWebActivity extends GenericWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layout = R.layout.genericweb_stub;
		super.onCreate(savedInstanceState);
	}
}
