package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDManagerGroupFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDManageGroupActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		// Passes the "target_id" extra written by move; a missing extra becomes null.
		return DDManagerGroupFragment.newInstance(getIntent().getStringExtra("target_id"));
	}

	public static void move(Context context, String targetId) {
		Intent intent = new Intent(context, DDManageGroupActivity.class);
		intent.putExtra("target_id", targetId);
		context.startActivity(intent);
	}
}
