/*
 * Shows a group's detail for the id in the "target_id" extra. The extra must be set by whoever
 * starts this activity.
 */
package com.alsavo.imwidget.activity;

import com.alsavo.imwidget.fragment.DDGroupDetailFragment;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDGroupDetailActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		String targetId = getIntent().getStringExtra("target_id");
		return DDGroupDetailFragment.newInstance(targetId);
	}

}
