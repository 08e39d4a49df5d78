/*
 * Opens the group chat list filtered by a list of type strings. The list travels as a string
 * ArrayList extra, from move() to getIMActionBarFragment().
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDGroupChatListFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

import java.util.ArrayList;

public class DDGroupChatListActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		// Both sides use DDGroupChatListFragment.TYPE as the key, so the writer and the reader
		// always agree on it.
		return DDGroupChatListFragment.newInstance(getIntent().getStringArrayListExtra(DDGroupChatListFragment.TYPE));
	}

	public static void move(Context context, ArrayList<String> types) {
		Intent intent = new Intent(context, DDGroupChatListActivity.class);
		intent.putStringArrayListExtra(DDGroupChatListFragment.TYPE, types);
		context.startActivity(intent);
	}
}
