/*
 * Opens the remark-name screen for one target. move() stores the id under "target_id", and
 * getIMActionBarFragment() reads it back for the fragment.
 */
package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDRemarkNameFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDRemarkNameActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		String targetId = getIntent().getStringExtra("target_id");
		return DDRemarkNameFragment.newInstance(targetId);
	}

	public static void move(Context context, String targetId) {
		Intent intent = new Intent(context, DDRemarkNameActivity.class);
		intent.putExtra("target_id", targetId);
		context.startActivity(intent);
	}
}
