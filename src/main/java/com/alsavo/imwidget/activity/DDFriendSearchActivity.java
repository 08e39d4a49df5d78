/*
 * Opens the friend-search screen, which takes no extras. move() starts it, and the base class
 * commits a new fragment when it is created.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDFriendSearchFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDFriendSearchActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		return DDFriendSearchFragment.newInstance();
	}

	public static void move(Context context) {
		Intent intent = new Intent(context, DDFriendSearchActivity.class);
		context.startActivity(intent);
	}
}
