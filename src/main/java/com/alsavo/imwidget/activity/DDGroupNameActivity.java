/*
 * Opens the screen for a group's name, keyed by the "group_id" extra. move() writes the extra, and
 * getIMActionBarFragment() reads it back for the fragment.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDGroupNameFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDGroupNameActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		String groupId = getIntent().getStringExtra("group_id");
		return DDGroupNameFragment.newInstance(groupId);
	}

	public static void move(Context context, String groupId) {
		Intent intent = new Intent(context, DDGroupNameActivity.class);
		intent.putExtra("group_id", groupId);
		context.startActivity(intent);
	}
}
