/*
 * Opens the sub-conversation list with a title chosen from the "type" query parameter of the
 * intent's data Uri. The title is passed to the container fragment.
 */
package com.alsavo.imwidget.activity;

import android.text.TextUtils;

import com.alsavo.imwidget.R;
import com.alsavo.imwidget.fragment.DDSubConversationListFragmentContainer;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

/**
 * 根据 Uri 中的 type 参数显示 Title
 */
public class DDSubConversationListActivity extends DDIMActionBarActivity {

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		String title = retrieveTitle();
		return DDSubConversationListFragmentContainer.newInstance(title);
	}

	private String retrieveTitle() {
		// This default stays the title when there is no data Uri, when the type is empty, or when
		// the type matches none of the cases.
		String title = getString(R.string.alsavo_string_4);
		if (getIntent().getData() == null)
			return title;
		String type = getIntent().getData().getQueryParameter("type");
		if (TextUtils.isEmpty(type)) {
			return title;
		}
		// For example, a Uri ending in "?type=group" selects alsavo_string_5, while "?type=other"
		// keeps the default.
		switch (type) {
			case "private":
				title = getString(R.string.alsavo_string_6);
				break;
			case "group":
				title = getString(R.string.alsavo_string_5);
				break;
			case "discussion":
				title = getString(R.string.alsavo_string_7);
				break;
			case "system":
				title = getString(R.string.alsavo_string_8);
				break;
		}
		return title;
	}
}
