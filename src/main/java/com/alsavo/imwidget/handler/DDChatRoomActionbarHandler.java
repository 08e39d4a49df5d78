/*
 * Action bar handler for chat rooms that shows the given title and opens no detail screen.
 */
package com.alsavo.imwidget.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.imwidget.R;

public class DDChatRoomActionbarHandler implements ConversationActionbarHandler {
	@Override
	public void setActionBar(ConversationActionbarHandler.ActionBarProxy actionBarProxy, String title, String targetId) {
		// TextUtils.isEmpty treats null and "" alike, so both get the resource string instead of a
		// blank title.
		actionBarProxy.setTitle(TextUtils.isEmpty(title) ? DDApplication.getApp().getString(R.string.alsavo_string_658) : title);
	}

	@Override
	public void enterDetailActivity(Activity activity) {
	}
}
