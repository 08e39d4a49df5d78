/*
 * Search screen whose action bar is replaced by a search box and whose body is a plain white list.
 * The search type picks a repo: follows, contacts and fans share ContactsSearchRepo, while group
 * uses GroupSearchRepo. Once the view exists, the repo's adapter is attached and its data is
 * loaded. Every text change re-runs the repo's search, and the clear button is shown only while
 * there is text.
 */
package com.alsavo.imwidget.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDSearchContactsFragment extends IMActionBarFragment implements View.OnClickListener {

	private RecyclerView mRecyclerView;
	private EditText mEditTextSearch;
	/**
	 * Types served by ContactsSearchRepo; useContactsRepo scans this array.
	 */
	static final int[] CONTACTS_TYPE_ARRAY = {
			DDSearchContactsActivity.SEARCH_TYPE_CARES,
			DDSearchContactsActivity.SEARCH_TYPE_CONTACTS,
			DDSearchContactsActivity.SEARCH_TYPE_FANS
	};
	private int mSearchType;
	private SearchRepo mSearchRepo;

	public static DDSearchContactsFragment newInstance() {
		return new DDSearchContactsFragment();
	}

	@Override
	@NonNull
	protected View getContentView(LayoutInflater inflater) {
		// The list is the whole content view, kept in a field so onViewCreated can attach the
		// adapter.
		mRecyclerView = new RecyclerView(getContext());
		mRecyclerView.setBackgroundColor(Color.WHITE);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		return mRecyclerView;
	}

	@Override
	protected int getActionBarHeight() {
		// Bar height is 50 dp plus the status bar, so at 3x density with a 72 px status bar it
		// comes to 222 px.
		return DDScreenUtils.dpToPx(50) + DDScreenUtils.getStatusBarHeight(getContext());
	}

	@Override
	protected void initActionBar() {
		// The child at index 1 of mBarRoot is swapped for the search layout at the same index, so
		// the child at index 0 stays in place.
		mBarRoot.removeViewAt(1);
		View actionBar = View.inflate(getContext(), R.layout.ddfriend_search_actionbar, null);
		actionBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mBarRoot.addView(actionBar, 1);
		final ImageView imgClear = (ImageView) actionBar.findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		mEditTextSearch = (EditText) actionBar.findViewById(R.id.et_search);
		mEditTextSearch.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				String keywords = s.toString();
				imgClear.setVisibility(TextUtils.isEmpty(keywords) ? View.INVISIBLE : View.VISIBLE);
				// Runs on every edit, including clearing to empty text, which with
				// ContactsSearchRepo empties the results.
				mSearchRepo.showSearchResult(keywords);
			}
		});
		TextView tvCancel = (TextView) actionBar.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			// Cancel closes the hosting activity.
			getActivity().finish();
		} else if (v.getId() == R.id.img_clear) {
			// Setting empty text triggers the watcher, which hides the clear button and empties
			// the results.
			mEditTextSearch.setText("");
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		setSearchType(mSearchType);
		// Types with no repo skip this block. The adapter is set before loading starts, so the
		// first search already has an adapter.
		if (null != mSearchRepo) {
			mRecyclerView.setAdapter(mSearchRepo.getResultAdapter());
			mSearchRepo.prepareRepoData();
		}
	}

	private boolean useContactsRepo() {
		for (int i : CONTACTS_TYPE_ARRAY) {
			if (i == mSearchType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called by the activity before the fragment is attached, and again by onViewCreated, which
	 * makes the repo with the attached context. Any type not listed leaves the repo null.
	 */
	void setSearchType(int searchType) {
		mSearchType = searchType;
		if (useContactsRepo()) {
			// Before the fragment is attached getContext() is null; the repo made then is replaced
			// in onViewCreated.
			mSearchRepo = new ContactsSearchRepo(getContext(), mSearchType);
		} else if (mSearchType == DDSearchContactsActivity.SEARCH_TYPE_GROUP) {
			mSearchRepo = new GroupSearchRepo(getContext());
		}
	}
}
