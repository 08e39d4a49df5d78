/*
 * Contract for a searchable source: load its data, supply the adapter for the result list, then
 * filter by a key.
 */
package com.alsavo.imwidget.search;

import android.support.v7.widget.RecyclerView;

interface SearchRepo {
	void prepareRepoData();
	RecyclerView.Adapter getResultAdapter();
	void showSearchResult(String key);
}
