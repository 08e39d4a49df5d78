/*
 * Opens the complaint screen for a target and a group. move() stores both ids as extras, and
 * getIMActionBarFragment() passes them on to the fragment.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDComplaintFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDComplaintActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		String targetId = getIntent().getStringExtra("target_id");
		// The group id goes first and the target id second, which is the reverse of the order
		// move() takes them in.
		return DDComplaintFragment.newInstance(getIntent().getStringExtra("group_id"), targetId);
	}

	public static void move(Context context, String targetId, String groupId) {
		Intent intent = new Intent(context, DDComplaintActivity.class);
		intent.putExtra("target_id", targetId);
		intent.putExtra("group_id", groupId);
		context.startActivity(intent);
	}
}
