/*
 * Shows the service detail layout with no fragment. getIMActionBarFragment() returns null, so the
 * base class commits nothing.
 */
package com.alsavo.imwidget.activity;

import android.os.Bundle;

import com.alsavo.imwidget.R;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDServiceDetailActivity extends DDIMActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the base onCreate, so it replaces the full-screen layout the base class set.
		setContentView(R.layout.activity_ddservice_detail);
	}

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		return null;
	}
}
