/*
 * Titles a one-to-one conversation and opens that contact's detail screen. The title comes first
 * from the member cache. When the given title is the literal text "null", it comes from the IM
 * user info cache, and otherwise from the target id. setActionBar stores the id that
 * enterDetailActivity later passes on.
 */
package com.alsavo.imwidget.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDChatDetailActivity;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class DDPrivateActionbarHandler implements ConversationActionbarHandler {

	private String mTargetId;

	@Override
	public void setActionBar(ActionBarProxy actionBarProxy, String title, String targetId) {
		mTargetId = targetId;
		actionBarProxy.setRightIcon(R.drawable.dd_chat_contacts_2x);
		DDMemberBean userById = DDMemberManager.getUserById(targetId, false);
		if (userById != null) {
			actionBarProxy.setTitle(userById.getShowName());
		} else {
			if (TextUtils.isEmpty(title)) {
				// An empty title leaves the title unset, although the icon has already been set
				// above.
				return;
			}
			if (TextUtils.equals(title, "null")) {
				UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
				if (userInfo != null) {
					actionBarProxy.setTitle(userInfo.getName());
					return;
				}
			}
			// Reached when the title is non-empty and not "null", or when it is "null" but no
			// cached user info exists.
			actionBarProxy.setTitle(targetId);
		}
	}

	@Override
	public void enterDetailActivity(Activity activity) {
		DDChatDetailActivity.move(activity, mTargetId);
	}
}
