/*
 * Search source for follows, fans or contacts. prepareRepoData loads one list asynchronously into
 * memory, and each showSearchResult call filters that list by keyword and pushes the matches into
 * the adapter. getResultAdapter must be called before showSearchResult, since the latter uses the
 * adapter the former creates. A keyword typed before loading finishes matches nothing. The adapter
 * renders avatar-and-name rows that open the user's profile by URI.
 */
package com.alsavo.imwidget.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.pinyin.CharacterParser;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imbase.util.DDIMFriendsUtils;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.viewholder.IMAvatarNameVH;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 搜索好友
 * 
 */

class ContactsSearchRepo implements SearchRepo {
	/**
	 * Created by getResultAdapter and null until then.
	 */
	private SearchContactsAdapter mSearchContactsAdapter;
	/**
	 * Full list that searches run over; it is filled once the request completes.
	 */
	private List<ContactsItem> mContactsItems = new ArrayList<>();

	private Context mContext;
	private final int searchType;

	/**
	 * Reused buffer for matches. The adapter copies it, so clearing it on the next search does not
	 * empty the rows already shown.
	 */
	private List<ContactsItem> tempResult = new ArrayList<>();

	public ContactsSearchRepo(Context context, int contactsSearchType) {
		mContext = context;
		this.searchType = contactsSearchType;
	}

	@Override
	public void prepareRepoData() {
		// Types other than the three handled here load nothing, which leaves every search empty.
		switch (searchType) {
		case DDSearchContactsActivity.SEARCH_TYPE_CARES:
			IMApiHolder.get().follows()
					.compose(DDRxUtils.res2ModelList(ContactsItem.class))
					.compose(RxUtil.<List<ContactsItem>> bindUntilDestroy(mContext))
					.compose(DDIMFriendsUtils.addIndexAndSort())
					.compose(RxUtil.<List<ContactsItem>> scheduler())
					.subscribe(new Consumer<List<ContactsItem>>() {
						@Override
						public void accept(@NonNull List<ContactsItem> newData) throws Exception {
							// Appends to whatever is already held; only the contacts branch clears
							// first.
							mContactsItems.addAll(newData);
						}
					}, new ErrorRspConsumer());
			break;
		case DDSearchContactsActivity.SEARCH_TYPE_FANS:
			IMApiHolder.get().fans()
					.compose(DDRxUtils.res2ModelList(ContactsItem.class))
					.compose(RxUtil.<List<ContactsItem>> bindUntilDestroy(mContext))
					.compose(DDIMFriendsUtils.addIndexAndSort())
					.compose(RxUtil.<List<ContactsItem>> scheduler())
					.subscribe(new Consumer<List<ContactsItem>>() {
						@Override
						public void accept(@NonNull List<ContactsItem> newData) throws Exception {
							mContactsItems.addAll(newData);
						}
					}, new ErrorRspConsumer());
			break;
		case DDSearchContactsActivity.SEARCH_TYPE_CONTACTS:
			// Contacts come from DDIMFriendsUtils.rxFindContacts without the index-and-sort step
			// that the two remote lists go through.
			DDIMFriendsUtils.rxFindContacts()
					.compose(RxUtil.<List<ContactsItem>> bindUntilDestroy(mContext))
					.compose(RxUtil.<List<ContactsItem>> scheduler())
					.subscribe(new Consumer<List<ContactsItem>>() {
						@Override
						public void accept(@NonNull List<ContactsItem> newData) throws Exception {
							// Clearing first means a repeated emission replaces the list rather
							// than adding to it.
							mContactsItems.clear();
							mContactsItems.addAll(newData);
						}
					}, new ErrorRspConsumer());
			break;
		}
	}

	@Override
	public RecyclerView.Adapter getResultAdapter() {
		mSearchContactsAdapter = new SearchContactsAdapter();
		return mSearchContactsAdapter;
	}

	@Override
	public void showSearchResult(String keyword) {
		// Cleared before the empty check, so an empty keyword shows no rows.
		tempResult.clear();
		if (!TextUtils.isEmpty(keyword)) {
			for (int i = 0; i < mContactsItems.size(); i++) {
				ContactsItem item = mContactsItems.get(i);
				// An item matches when the keyword occurs in its show name or in getSpelling of
				// that name, using case-sensitive String.contains. If getSpelling returns
				// "zhangsan" for a name, the keyword "san" matches it.
				if (CharacterParser.getInstance().getSpelling(item.getShowName())
						.contains(keyword) || item.getShowName().contains(keyword)) {
					tempResult.add(item);
				}
			}
		}

		// Copies the matches into the adapter, then redraws the whole list.
		mSearchContactsAdapter.showSearchResult(tempResult);
		mSearchContactsAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps its own copy of the rows, so the repo's buffer can be reused.
	 */
	private static class SearchContactsAdapter extends RecyclerView.Adapter<IMAvatarNameVH> {
		private List<ContactsItem> mItems = new ArrayList<>();
		SearchContactsAdapter() {}

		@Override
		public IMAvatarNameVH onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent
					.getContext()).inflate(R.layout.item_avatar_name, parent, false);
			// Each row is forced to full width and 55 dp high, whatever the inflated layout
			// specifies.
			itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					DDScreenUtils.dpToPx(55)));
			return new IMAvatarNameVH(itemView);
		}

		@Override
		public void onBindViewHolder(final IMAvatarNameVH holder, final int position) {
			final ContactsItem contactsItem = mItems.get(position);
			IMAvatarLoader.load(holder.itemView.getContext(), contactsItem.avatar, holder.avatar);
			holder.name.setText(contactsItem.getShowName());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row opens the user profile URI with the item's id appended as
					// user_id.
					DDUriController.openUri(holder.itemView
							.getContext(), "alsavo://user/user_info/?user_id=" + contactsItem.id);
				}
			});
		}

		@Override
		public int getItemCount() {
			return mItems.size();
		}

		/**
		 * Replaces the rows without notifying; the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		void showSearchResult(List<ContactsItem> result) {
			mItems.clear();
			mItems.addAll(result);
		}
	}
}
