/*
 * Base class for the single-fragment screens. onCreate sets the full-screen layout, then asks the
 * subclass for a fragment and commits it into the container. It also forwards activity results to
 * the hosted fragments and logs creation and destruction under the subclass's name. A static
 * helper turns an intent into a fragment argument bundle.
 */
package com.alsavo.imwidget.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alsavo.base.log.DDLog;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public abstract class DDIMActionBarActivity extends FragmentActivity {
	private static final String TAG = "ACTIVITY";
	/**
	 * getClass() runs on the instance, so this holds the concrete subclass's name, such as
	 * DDChatBgActivity.
	 */
	private final String clsName = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DDLog.i(TAG, "onCreate: ", clsName);
		setContentView(R.layout.activity_full_screen);
		workWithIntent();
	}

	protected void workWithIntent() {
		IMActionBarFragment fragment = getIMActionBarFragment();
		// A null fragment skips the transaction entirely. replace() leaves at most the new
		// fragment in the container.
		if (fragment != null) getSupportFragmentManager().beginTransaction().replace(R.id.im_fragment_container, fragment).commit();
	}

	protected abstract IMActionBarFragment getIMActionBarFragment();

	/**
	 * A null intent yields an empty bundle. Otherwise the intent's data Uri, if any, goes under
	 * "_uri", and all extras are copied alongside it.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

		final Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

		final Bundle extras = intent.getExtras();
		if (extras != null) {
			arguments.putAll(intent.getExtras());
		}
		return arguments;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// what the screen started for its fragment, such as the image picker, goes on to the fragment
		if (requestCode >> 16 == 0) {
			for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DDLog.i(TAG, "onDestroy: ", clsName);
	}

}
