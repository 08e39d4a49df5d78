/*
 * Shows the logged-in member's own submitted contents in a paged list, with a floating add button
 * over it. The list layout calls onLoadData, which requests contents by member id starting at
 * offset 0 on refresh or at the current item count otherwise, then replaces or extends the adapter
 * data. Tapping a row either opens a detail component built by buildComponent or reopens the
 * publish editor for that id. Long-pressing a row asks for confirmation, deletes the content
 * through the REST call and then removes the row. The add button starts the publish activity with
 * request code 3000, and an OK result refreshes the list.
 */
package com.alsavo.app.publish.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.app.publish.data.v2.ItemView;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.activity.DDBaseFragment;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.DataLoadListener;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.publish.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmissionFragment extends DDBaseFragment implements DataLoadListener<ListViewLayout>{
	/**
	 * Filled by Injection.init in getContentView, so this and submission_add are null until the
	 * view has been created.
	 */
	@InjectByName
	private ListViewLayout submission_list;
	@InjectByName
	private ImageView submission_add;
	private DataAdapter<DDContentBean> listAdapter;
	AlphaAnimation alphaShow;
	AlphaAnimation alphaHide;
	/**
	 * Set back to true each time the first visible row moves toward the end of the list, so the
	 * next move back shows the add button with a single fade-in; later moves back in the same
	 * direction only clear the animation.
	 */
	boolean isFirst = true;
	/**
	 * First visible position seen by the last onScroll call, compared against the new one to tell
	 * the scroll direction.
	 */
	private int mListViewFirstItem = 0;
	boolean mIsScrollToUp = false;
	/**
	 * True when the last change in first visible position was an increase; read when scrolling
	 * stops to decide whether to hide the add button.
	 */
	boolean isScrollToUp = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_submission, null);
		// Must run before any use of submission_list or submission_add below.
		Injection.init(this, rootView);
		listAdapter = new DataAdapter<DDContentBean>(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				return new ItemView(mContext);
			}
		});
		submission_list.setListLoadCall(this);
		submission_list.setEmptyImage(R.drawable.dd_tip_empty_thread_2x);
		// Pull-to-refresh is off, so refreshes come only from onStart and from the publish result
		// in onActivityResult.
		submission_list.setAllowRefresh(false);
		submission_list.setProgressBarColor(DDThemeColorUtils.getThemeColor());
		submission_list.getListView().setAdapter(listAdapter);
		submission_list.getListView().setPullLoadEnable(true);
		submission_list.getListView().setVerticalScrollBarEnabled(false);
		submission_list.getListView().setHorizontalScrollBarEnabled(false);
		submission_list.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view counts header rows in its positions, so they are subtracted to get
				// the adapter index; with one header, position 1 maps to item 0.
				int newPosition = position - submission_list.getListView().getHeaderViewsCount();
				DDContentBean item = listAdapter.getItem(newPosition);
				// Only status "2" opens the detail component; any other or empty status reopens
				// the editor with the item's id.
				if (!TextUtils.isEmpty(item.getValue("status")) && item.getValue("status").equals("2")) {
					DDComponentBean component = buildComponent(item);
					// When buildComponent returns null the tap does nothing.
					if (component != null && component.getItem() != null) {
						DDController.switchWidow(mContext, component);
					}
				} else {
					DDController.switchWindow(mContext, "publish", null, item.id, null);
				}
			}
		});
		submission_list.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Cancel only dismisses the dialog; OK maps the row index the same way as a tap
				// before deleting.
				DDAlert.showAlertDialog(mContext, mContext.getString(R.string.alsavo_string_100), getString(R.string.alsavo_string_779), getString(R.string.alsavo_string_75), getString(R.string.alsavo_string_76),
						new DDAlert.OnAlertDialogCancelListener() {

					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				}, new DDAlert.OnAlertDialogOkListener() {

					@Override
					public void onOK(Dialog dialog) {
						dialog.dismiss();
						int newPosition = position - submission_list.getListView().getHeaderViewsCount();
						deleteContent(listAdapter.getItem(newPosition));//删除单条记录
					}
				});
				return true;
			}
		});
		submission_list.getListView().setPadding(0, 0);
		final FrameLayout.LayoutParams addParams = (FrameLayout.LayoutParams) submission_add.getLayoutParams();
		// Keeps the add button 25 dp from the right and bottom edges.
		addParams.setMargins(0, 0, DDScreenUtils.dpToPx(25), DDScreenUtils.dpToPx(25));
		submission_add.setLayoutParams(addParams);
		// The first load runs 300 ms later through the fragment's handler, not inside view
		// creation.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				submission_list.firstLoad();
			}
		}, 300);
		submission_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users get a toast and the login screen instead of the editor.
				if (DDMemberManager.isLogin()) {
					Intent intentAtcEdit = new Intent(mActivity, PublishActivity.class);
					// Request code 3000 is the one onActivityResult checks before refreshing.
					startActivityForResult(intentAtcEdit, 3000);
				} else {
					DDToast.showToast(mContext, mContext.getResources().getString(R.string.publish_check_after_login));
					DDController.goToLogin(mActivity);
				}
			}
		});
		// Both fades run between 0.1 and full alpha over 1000 ms.
		alphaShow = new AlphaAnimation(0.1F, 1.0F);
		alphaHide = new AlphaAnimation(1.0F, 0.1F);

		alphaShow.setDuration(1000);
		alphaHide.setDuration(1000);
		submission_list.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Hides the button only once scrolling stops, the last move was toward the end
					// and the final row is visible; with 21 rows, that means last visible position
					// 20.
					if (isScrollToUp && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
						submission_add.setAnimation(alphaHide);
						alphaHide.start();
						submission_add.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (submission_list.getListView().getChildCount() > -1) {
					if (firstVisibleItem != mListViewFirstItem) {
						if (firstVisibleItem > mListViewFirstItem) {
							isScrollToUp = true;
							isFirst = true;
						} else {

							isScrollToUp = false;
							if (isFirst) {
								isFirst = false;
								submission_add.setVisibility(View.VISIBLE);
								submission_add.setAnimation(alphaShow);
								alphaShow.start();
							} else {
								submission_add.clearAnimation();
							}
						}

						mListViewFirstItem = firstVisibleItem;
					}
					if (mIsScrollToUp != isScrollToUp) {
						onScrollDirectionChanged(mIsScrollToUp);
					}
				}
			}

			private void onScrollDirectionChanged(boolean up) {
			}
		});
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads from offset 0 every time the fragment starts, so edits made elsewhere show on
		// return.
		submission_list.onRefresh();
	}

	/**
	 * Returns null when no component list is configured, the list is empty, no entry is a detail
	 * config, or building the JSON fails. Only the first detail config's id is used: it goes into
	 * {"item_trigger":{"action":"push","target":[{"id":…,"parameters":{"id":"id"}}]}}, which is
	 * parsed into a new config that replaces the found one.
	 */
	private DDComponentBean buildComponent(DDContentBean item) {
		if (DDConfig.componentList != null) {
			if (DDConfig.componentList.size() == 0) {
				return null;
			}
			DDComponentConfig componentDetailConfig = null;
			for (int i = 0; i < DDConfig.componentList.size(); i++) {
				DDComponentConfig config = DDConfig.componentList.get(i);
				if (config.isDetail()) {
					componentDetailConfig = config;
					break;
				}
			}
			if (componentDetailConfig == null) {
				return null;
			} else {
				try {
					JSONObject componentJson = new JSONObject();
					JSONObject itemTrigger = new JSONObject();
					itemTrigger.put("action", "push");
					JSONArray target = new JSONArray();
					JSONObject componentTarget = new JSONObject();
					componentTarget.put("id", componentDetailConfig.id);
					JSONObject parameters = new JSONObject();
					parameters.put("id", "id");
					componentTarget.put("parameters", parameters);
					target.put(componentTarget);
					itemTrigger.put("target", target);
					componentJson.put("item_trigger", itemTrigger);
					componentDetailConfig = DDJsonUtils.parseBean(componentJson.toString(), DDComponentConfig.class);
					DDComponentBean componentBean = new DDComponentBean(componentDetailConfig);
					// The tapped row is attached so the pushed component receives its data.
					componentBean.item = item;
					return componentBean;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private void deleteContent(final DDContentBean item) {
		// On success the row is removed locally, so no reload is needed; on error the row stays
		// and the server message is shown.
		DDContentsRest.destroy(item.id, new ObjectRCB<Object>() {

			@Override
			public void onSuccess(Object response) {
				// Skips the toast and view changes when the callback arrives after the activity is
				// gone.
				if(activityIsNULL()){
					return;
				}
				DDToast.showToast(mContext, R.string.alsavo_string_99);
				resetItemView(item, true);
			}

			@Override
			public void onError(NetCode errCode) {
				if(activityIsNULL()){
					return;
				}
				DDToast.showToast(mContext, errCode.msg);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results leave the list as it is.
		if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
			submission_list.onRefresh();
			listAdapter.notifyDataSetChanged();
			return;
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.alsavo_string_817));
		DDThemeColorUtils.setNavbarBg(mContext, null, actionBar);
	}
	
	@Override
	protected boolean isShowSearch() {
		return false;
	}

	@Override
	public void onMenuClick(int menuId, View view) {
		super.onMenuClick(menuId, view);
	}

	@Override
	public void onLoadData(final ListViewLayout listView, final boolean isRefresh) {
		// Logged-out members see the empty view and no request is sent.
		if (!DDMemberManager.isLogin()) {
			listView.showEmpty();
			return;
		}

		@SuppressWarnings("unchecked")
		final DataAdapter<DDContentBean> adapter = (DataAdapter<DDContentBean>) listView.getListView().getMyAdapter();
		if (isRefresh) {
			listView.getListView().showRefreshProgress();
		}
		// When offline no request is sent and the list leaves its loading state with what it
		// holds.
		if ( DDUtil.isConnected()) {
			// Paging is by offset: a refresh asks from 0, while a load-more after 20 rows asks
			// from 20.
			DDContentsRest.getContents(DDMemberManager.getMemberId(), isRefresh ? 0 : adapter.getCount(), new ArrayRCB<JSONObject>() {

				@Override
				public void onSuccess(ArrayList<JSONObject> response) {
					if(activityIsNULL()){
						return;
					}
					if (response != null) {
						ArrayList<DDContentBean> items = new ArrayList<DDContentBean>();
						for (int i = 0; i < response.size(); i++) {
							items.add(new DDContentBean(response.get(i)));
						}
						// A refresh always replaces the data, even with an empty page, which
						// empties the list; an empty load-more keeps the rows and only shows the
						// no-more-data toast.
						if (isRefresh || items.size() > 0) {
							if (isRefresh) {
								listView.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
								adapter.clearData();
							}
							adapter.appendData(items);
						} else {
							DDToast.showToast(mContext, getResources().getString(R.string.publish_no_more_data));
						}
						// A page of 20 or more rows is treated as full and leaves load-more on; 12
						// rows turns it off until the next refresh.
						listView.getListView().setPullLoadEnable(items.size() >= 20);
					}
					// Also runs for a null response, so the list still leaves its loading state.
					listView.showData(true);
				}

				@Override
				public void onError(final NetCode errCode) {
					if(activityIsNULL()){
						return;
					}
					DDToast.showToast(mContext, errCode.msg);
					// Any request error shows the empty view, even when rows were already loaded.
					listView.showEmpty();
				}
			});
		} else {
			listView.showData(true);
		}
	}

	/**
	 * Acts only when isDelete is true; called with false it does nothing.
	 */
	private void resetItemView(DDContentBean item, boolean isDelete) {
		if (isDelete) {//删除该条记录
			DataAdapter<DDContentBean> adapter = (DataAdapter<DDContentBean>) submission_list.getListView().getMyAdapter();
			adapter.removeItem(item);
		}
	}
}
