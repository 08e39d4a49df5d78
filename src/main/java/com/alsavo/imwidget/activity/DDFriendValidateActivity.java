/*
 * Opens the friend-validation screen for one target. move() stores the id under "target_id", and
 * getIMActionBarFragment() reads it back for the fragment.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDFriendValidateFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDFriendValidateActivity extends DDIMActionBarActivity {
	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		// If the activity was started without this extra, getStringExtra returns null, and the
		// fragment receives that null.
		String target_id = getIntent().getStringExtra("target_id");
		return DDFriendValidateFragment.newInstance(target_id);
	}

	public static void move(Context context, String targetId) {
		Intent intent = new Intent(context, DDFriendValidateActivity.class);
		intent.putExtra("target_id", targetId);
		context.startActivity(intent);
	}
}
