/*
 * Shows the given title unchanged for service conversations; it sets no icon, and the detail
 * action does nothing.
 */
package com.alsavo.imwidget.handler;

import android.app.Activity;

public class DDServiceActionbarHandler implements ConversationActionbarHandler {
	@Override
	public void setActionBar(ActionBarProxy actionBarProxy, String title, String targetId) {
		actionBarProxy.setTitle(title);
	}

	@Override
	public void enterDetailActivity(Activity activity) {

	}
}
