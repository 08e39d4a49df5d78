/*
 * Loads the groups stored in the local database into memory once, then filters them by a search
 * key and shows the matches in a RecyclerView whose rows open that group's conversation.
 * prepareRepoData fills mGroups asynchronously, and showSearchResult reads it on each search, so a
 * search run before the load returns finds nothing. getResultAdapter must be called before
 * showSearchResult, because the search writes into mAdapter. Tapping a row shows a progress
 * dialog, starts the group conversation and, on success, finishes the hosting Activity.
 */
package com.alsavo.imwidget.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.pinyin.CharacterParser;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.viewholder.IMAvatarNameVH;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

class GroupSearchRepo implements SearchRepo {
	private List<IMGroup> mGroups = new ArrayList<>();
	private List<IMGroup> tempResult = new ArrayList<>();
	private Adapter mAdapter;
	private Context mContext;

	public GroupSearchRepo(Context context) {
		mContext = context;
	}

	@Override
	public void prepareRepoData() {
		IMDB.rxFindAllIMGroup()
				.compose(RxUtil.<List<IMGroup>>bindUntilDestroy(mContext))
				.compose(RxUtil.<List<IMGroup>>scheduler())
				.subscribe(new Consumer<List<IMGroup>>() {
					@Override
					public void accept(@NonNull List<IMGroup> list) throws Exception {
						// Appends to what mGroups already holds, so each call to prepareRepoData
						// adds the loaded groups again rather than replacing them.
						mGroups.addAll(list);
					}
				}, new ErrorRspConsumer());
	}

	@Override
	public RecyclerView.Adapter getResultAdapter() {
		// Each call makes a new adapter and drops the old one, so only the most recently returned
		// adapter receives search results.
		mAdapter = new Adapter();
		return mAdapter;
	}

	@Override
	public void showSearchResult(String key) {
		tempResult.clear();
		// A null or empty key skips the loop and leaves tempResult cleared, so the list shows no
		// rows.
		if (!TextUtils.isEmpty(key)) {
			for (int i=0; i < mGroups.size(); i++) {
				IMGroup group = mGroups.get(i);
				CharacterParser characterParser = CharacterParser.getInstance();

				// Matching is a case-sensitive substring test against either the parsed spelling
				// of the name or the raw name. For example, key "ab" matches a group whose name or
				// spelling contains "ab" anywhere.
				boolean pinyinMatch = characterParser.getSpelling(group.getName()).contains(key);
				if (pinyinMatch || group.getName().contains(key)) {
					tempResult.add(group);
				}
			}
		}
		// replaceData copies the items into the adapter's own list, so clearing tempResult on the
		// next search does not change what is on screen until the adapter is refilled.
		mAdapter.replaceData(tempResult);
		mAdapter.notifyDataSetChanged();
	}

	private void toGroup(IMGroup group) {
		final Dialog dialog = DDAlert.showAlertProgress(mContext, mContext.getString(R.string.alsavo_string_609), false);
		DDIMContext.startGroupCVS(mContext, group.groupId, group.name, new DDUriCallback() {
			@Override
			public void success(Object result) {
				dialog.dismiss();
				((Activity)mContext).finish();
			}

			@Override
			public void error(DDException e) {
				dialog.dismiss();
				if (e != null) {
					DDToast.showToast(e.getMessage());
				}
			}
		});
	}

	private class Adapter extends RecyclerView.Adapter<IMAvatarNameVH> {
		List<IMGroup> mIMGroups = new ArrayList<>();

		void replaceData(List<IMGroup> groups) {
			mIMGroups.clear();
			mIMGroups.addAll(groups);
		}

		@Override
		public IMAvatarNameVH onCreateViewHolder(ViewGroup parent, int viewType) {
			// The view is inflated without a parent, so it gets no layout params from the XML;
			// they are set here to full width and a height of 55dp.
			final View view = View.inflate(parent.getContext(), R.layout.item_avatar_name, null);
			view.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					DDScreenUtils.dpToPx(55.0F)
			));
			return new IMAvatarNameVH(view);
		}

		@Override
		public void onBindViewHolder(IMAvatarNameVH holder, int position) {
			final IMGroup imGroup = mIMGroups.get(position);
			IMAvatarLoader.load(mContext, imGroup.getIcon(), holder.avatar);
			holder.name.setText(imGroup.name);
			// The listener is set on every bind, so a recycled row opens the group it currently
			// shows.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toGroup(imGroup);
				}
			});
		}

		@Override
		public int getItemCount() {
			return mIMGroups.size();
		}
	}
}
