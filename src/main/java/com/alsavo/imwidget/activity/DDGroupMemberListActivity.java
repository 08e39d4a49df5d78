/*
 * Opens the group member list in one of three modes: showing the full list, removing a member, or
 * choosing a new owner. Each public helper passes its mode constant to the private move(), which
 * puts the mode and the group id into the intent. getIMActionBarFragment() reads both back for the
 * fragment.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDGroupMemberListFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDGroupMemberListActivity extends DDIMActionBarActivity {

	/**
	 * Its value matches the literal "action" key that move() and getIMActionBarFragment() use.
	 */
	public static final String EXTRA_ACTION = "action";
	public static final int ACTION_SHOW_LIST = 1;
	public static final int ACTION_MINUS_MEMBER = 2;
	public static final int ACTION_SET_OWNER = 3;

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		String targetId = getIntent().getStringExtra("target_id");
		// An intent without the mode falls back to ACTION_SHOW_LIST.
		int action = getIntent().getIntExtra("action", ACTION_SHOW_LIST);
		return DDGroupMemberListFragment.newInstance(targetId, action);
	}

	public static void showFullMembers(Context context, String targetId) {
		move(context, targetId, ACTION_SHOW_LIST);
	}

	public static void minusMember(Context context, String targetId) {
		move(context, targetId, ACTION_MINUS_MEMBER);
	}

	public static void setOwner(Context context, String targetId) {
		move(context, targetId, ACTION_SET_OWNER);
	}

	/**
	 * This is private, so callers choose a mode only through the three named helpers.
	 */
	private static void move(Context context, String targetId, int action) {
		Intent intent = new Intent(context, DDGroupMemberListActivity.class);
		intent.putExtra("target_id", targetId);
		intent.putExtra("action", action);
		context.startActivity(intent);
	}
}
