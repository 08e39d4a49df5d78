/*
 * Titles system conversations with a fixed string resource and ignores the passed title and target
 * id; it sets no icon and opens no detail screen.
 */
package com.alsavo.imwidget.handler;

import android.app.Activity;

import com.alsavo.base.context.DDApplication;
import com.alsavo.imwidget.R;

public class DDSystemActionbarHandler implements ConversationActionbarHandler {
	@Override
	public void setActionBar(ActionBarProxy actionBarProxy, String title, String targetId) {
		actionBarProxy.setTitle(DDApplication.getApp().getString(R.string.alsavo_string_529));
	}

	@Override
	public void enterDetailActivity(Activity activity) {

	}

}
