/*
 * Defines how a conversation screen fills its action bar, setting the title and the right icon
 * through a proxy, and how it opens a detail screen when asked.
 */
package com.alsavo.imwidget.handler;

import android.app.Activity;
import android.support.annotation.DrawableRes;

public interface ConversationActionbarHandler {

	void setActionBar(ActionBarProxy actionBarProxy, String title, String targetId);

	void enterDetailActivity(Activity activity);

	interface ActionBarProxy {
		void setTitle(String title);
		void setRightIcon(@DrawableRes int rightIconRes);
	}

}
