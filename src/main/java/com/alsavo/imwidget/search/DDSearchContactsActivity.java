/*
 * Host screen for the contacts search. move starts it with a search-type extra, and the action bar
 * fragment it supplies is given that type, defaulting to contacts when the extra is missing.
 */
package com.alsavo.imwidget.search;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.activity.DDIMActionBarActivity;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDSearchContactsActivity extends DDIMActionBarActivity {
	public static final int SEARCH_TYPE_CONTACTS = 0;
	public static final int SEARCH_TYPE_FANS = 1;
	public static final int SEARCH_TYPE_CARES = 2;
	/**
	 * The fragment serves group search through a separate group repo rather than the contacts
	 * repo.
	 */
	public static final int SEARCH_TYPE_GROUP = 3;

	static final String EXTRA_SEARCH_TYPE = "SEARCH_TYPE";

	@Override
	protected IMActionBarFragment getIMActionBarFragment() {
		DDSearchContactsFragment contactsFragment = DDSearchContactsFragment.newInstance();
		contactsFragment.setSearchType(getIntent().getIntExtra(EXTRA_SEARCH_TYPE, SEARCH_TYPE_CONTACTS));
		return contactsFragment;
	}

	public static void move(Context context, int searchType) {
		Intent intent = new Intent(context, DDSearchContactsActivity.class);
		intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
		context.startActivity(intent);
	}
}
