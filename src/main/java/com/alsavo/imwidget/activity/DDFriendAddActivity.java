/*
 * Opens the add-friend screen, which takes no extras. move() starts it, and the base class commits
 * a new fragment when it is created.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDFriendAddFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDFriendAddActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		return DDFriendAddFragment.newInstance();
	}

	public static void move(Context context) {
		Intent intent = new Intent(context, DDFriendAddActivity.class);
		context.startActivity(intent);
	}
}
