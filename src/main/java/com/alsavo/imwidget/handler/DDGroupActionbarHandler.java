/*
 * Titles a group conversation with the group's stored name, sets a group icon, and later opens the
 * group detail screen for the same id. setActionBar must run before enterDetailActivity, because
 * it stores the id that the detail intent carries.
 */
package com.alsavo.imwidget.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDGroupDetailActivity;

public class DDGroupActionbarHandler implements ConversationActionbarHandler {

	private String targetId;

	@Override
	public void setActionBar(ActionBarProxy actionBarProxy, String title, String targetId) {
		this.targetId = targetId;
		if (!TextUtils.isEmpty(targetId)) {
			IMGroup group = IMDB.findIMGroup(targetId);
			if (group != null) {
				// Only the local parameter is reassigned, so the field keeps the raw id. If the id
				// is empty or no group is found, the id itself becomes the title.
				targetId = group.name;
			}
		}
		actionBarProxy.setTitle(targetId);
		actionBarProxy.setRightIcon(R.drawable.dd_chat_group_2x);
	}

	@Override
	public void enterDetailActivity(Activity activity) {
		Intent intent = new Intent(activity, DDGroupDetailActivity.class);
		intent.putExtra("target_id", targetId);
		activity.startActivity(intent);
	}
}
