/*
 * Opens the chat detail screen for one target. move() stores the id under "target_id", and
 * getIMActionBarFragment(), called by the base onCreate, reads it back and hands it to the
 * fragment.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavo.imwidget.fragment.DDChatDetailFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDChatDetailActivity extends DDIMActionBarActivity {
	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		String target_id = getIntent().getStringExtra("target_id");
		return DDChatDetailFragment.getInstance(target_id);
	}

	public static void move(Context context, String targetId) {
		Intent intent = new Intent(context, DDChatDetailActivity.class);
		intent.putExtra("target_id", targetId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
