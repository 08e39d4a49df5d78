package com.alsavo.imwidget.activity;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.fragment.DDComplaintFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDComplaintActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		// The "type" value travels under the "target_id" key, while the group id uses "group_id".
		String type = getIntent().getStringExtra("target_id");
		return DDComplaintFragment.newInstance(getIntent().getStringExtra("group_id"), type);
	}

	public static void move(Context context, String type, String groupId) {
		Intent intent = new Intent(context, DDComplaintActivity.class);
		intent.putExtra("target_id", type);
		intent.putExtra("group_id", groupId);
		context.startActivity(intent);
	}
}
