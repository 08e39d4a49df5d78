/*
 * Opens the screen for the user's personal name within a group. move() writes the group id under
 * "group_id", and getIMActionBarFragment() reads it back for the fragment.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDGroupPersonalNameFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDGroupPersonalNameActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		String groupId = getIntent().getStringExtra("group_id");
		return DDGroupPersonalNameFragment.newInstance(groupId);
	}

	public static void move(Context context, String groupId) {
		Intent intent = new Intent(context, DDGroupPersonalNameActivity.class);
		intent.putExtra("group_id", groupId);
		context.startActivity(intent);
	}
}
