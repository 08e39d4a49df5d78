/*
 * Lists the logged-in member's submissions in a paged list and offers an add button, tap to open,
 * and long-press to delete. initView connects the adapter (one ItemView per row), the click,
 * long-click and scroll listeners and the add button, then starts the first load after 300 ms.
 * onLoadData fetches pages from DDContentsRest, starting from 0 on refresh and from the adapter's
 * count otherwise. onStart and a RESULT_OK return from PublishActivity (request 3000) both refresh
 * the list. The scroll state fields drive a fade of the add button.
 */
package com.alsavo.app.publish.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.app.publish.data.PublishActivity;
import com.alsavo.app.publish.data.v2.ItemView;
import com.alsavo.app.publish.style.DDConfigPagePublish;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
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
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.publish.R;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDPagePublish extends DDPage implements DataLoadListener<ListViewLayout> {
	@InjectByName
	private ImageView submission_add;
	@InjectByName
	private ListViewLayout submission_list;
	/**
	 * Holds the loaded DDContentBean items; the click and long-click listeners read beans from it
	 * by adjusted position.
	 */
	private DataAdapter listAdapter;
	private View pageView;

	public DDPagePublish(DDViewContext context, DDViewGroup parent, DDConfigPagePublish config) {
		super(context, parent, config);
		initView();
	}

	private void initView() {
		listAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new ItemView(mContext);
			}
		});
		submission_list.setListLoadCall(this);
		submission_list.setEmptyImage(R.drawable.dd_tip_empty_thread_2x);
		submission_list.setAllowRefresh(false);
		submission_list.setProgressBarColor(DDThemeColorUtils.getThemeColor());
		submission_list.setThemeColor(DDThemeColorUtils.getThemeColor());
		submission_list.getListView().setAdapter(listAdapter);
		// Pull-to-load starts enabled; onLoadData turns it off once a page comes back with fewer
		// than 20 items.
		submission_list.getListView().setPullLoadEnable(true); 
		submission_list.getListView().setVerticalScrollBarEnabled(false);  
		submission_list.getListView().setHorizontalScrollBarEnabled(false);
		submission_list.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views take list positions, so their count is subtracted to index the
				// adapter: with one header, position 3 is item 2.
				int itemIndex = position - submission_list.getListView().getHeaderViewsCount();
				DDContentBean item = (DDContentBean) listAdapter.getItem(itemIndex);
				// Only status "2" opens a detail component; any other status, including empty,
				// opens the "publish" window with the bean's id.
				if (!TextUtils.isEmpty(item.getValue("status")) && item.getValue("status").equals("2")) {//发布状态才进入详情页面
					DDComponentBean componentBean = buildComponent(item);
					// buildComponent returns null when no detail component is configured or
					// building fails, and then the tap does nothing.
					if (componentBean != null && componentBean.getItem() != null) {
						DDController.switchWidow(mContext, componentBean);
					}
				} else {
					DDController.switchWindow(mContext, "publish", null, item.id, null);
				}
			}
		});
		submission_list.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Only the OK button deletes. Returning true consumes the long press, so the item
				// click listener does not also fire.
				DDAlert.showAlertDialog(mContext, getString(R.string.alsavo_string_100), getString(R.string.alsavo_string_779), getString(R.string.alsavo_string_75), getString(R.string.alsavo_string_76), new DDAlert.OnAlertDialogCancelListener() {
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				}, new DDAlert.OnAlertDialogOkListener() {
					@Override
					public void onOK(Dialog dialog) {
						dialog.dismiss();
						// The index is worked out again when OK is pressed, from the position
						// captured at the time of the long press.
						int itemIndex = position - submission_list.getListView().getHeaderViewsCount();
						DDContentBean item = (DDContentBean) listAdapter.getItem(itemIndex);
						deleteContent(item);
					}
				});
				return true;
			}
		});



		DDMargins margins = getMargins();
		// pageView is created in getPageView, which must have run before initView so the injected
		// views and this layout exist.
		pageView.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());


		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) submission_add.getLayoutParams();
		// The right and bottom margins are 25dp plus the page margins, so the button keeps a 25dp
		// gap inside the padded content.
		params.setMargins(0, 0,DDScreenUtils.dpToPx(25)+margins.getRight(), DDScreenUtils.dpToPx(25)+margins.getBottom());
		submission_add.setLayoutParams(params);




		//第一次加载延时加载
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
            	submission_list.firstLoad();
            }
        }, 300);

		submission_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users open PublishActivity for result with code 3000, handled in
				// onActivityResult; the cast requires mContext to be an Activity. Others get a
				// toast and the login screen.
				if (DDMemberManager.isLogin()) {
					Intent intent = new Intent(mContext,PublishActivity.class);
					((Activity)(mContext)).startActivityForResult(intent,3000);
				} else {
					DDToast.showToast(mContext, mContext.getResources().getString(R.string.publish_check_after_login));
					DDController.goToLogin(mContext);
				}
			}
		});

		// Fade in from 0.1 to full alpha and fade out the other way, each over 1000 ms, used by
		// the scroll listener.
		alphaShow	= new AlphaAnimation(0.1f, 1.0f);
		alphaHide	= new AlphaAnimation(1.0f, 0.1f);
		alphaShow.setDuration(1000);
		alphaHide.setDuration(1000);

		submission_list.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// When scrolling stops on the last item after an upward swipe, the add button
				// fades and is hidden.
				if (scrollState == SCROLL_STATE_IDLE && isScrollToUp && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					submission_add.setAnimation(alphaHide);
					alphaHide.start();
					submission_add.setVisibility(View.GONE);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (submission_list.getListView().getChildCount() > -1) {
					// Direction comes from the first visible index: a move from 4 to 6 counts as
					// an upward swipe and re-arms isFirst; a move from 6 to 4 counts as downward.
					if (firstVisibleItem != mListViewFirstItem) {
						if(firstVisibleItem > mListViewFirstItem) {//向上滑
							isScrollToUp = true;
							isFirst	= true;

						} else {
							isScrollToUp = false;

							// isFirst makes the fade-in play once per downward run after an upward
							// swipe; later downward steps only clear the animation.
							if (isFirst) {//第一次向下滑
								isFirst = false;
								submission_add.setVisibility(View.VISIBLE);
								submission_add.setAnimation(alphaShow);
								alphaShow.start();
							} else {//多次向下滑
								submission_add.clearAnimation();
							}
						}

						// Stored so the next onScroll call compares against this position.
						mListViewFirstItem = firstVisibleItem;
					}
					if (mIsScrollToUp	!= isScrollToUp) {
						onScrollDirectionChanged(mIsScrollToUp);
					}
				}
			}

			private void onScrollDirectionChanged(boolean up) {

			}
		});
	}

	AlphaAnimation alphaShow;
	AlphaAnimation alphaHide;
	/**
	 * Scroll state used only by the listener above: the last first-visible index, the direction of
	 * the latest move and whether the next downward move fades the button in.
	 */
	private int mListViewFirstItem		= 0;
	boolean mIsScrollToUp				= false;
	boolean isFirst = true;
	boolean isScrollToUp				= false;
	@Override
	protected View getPageView(Context context) {
		// Inflated and injected once, then cached, so later calls return the same view without
		// injecting again.
		if (pageView == null) {
			pageView = DDUIApplication.getView(mContext, R.layout.fragment_submission,null);
			Injection.init(this, pageView);
		}
		return pageView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start reloads the list from the first page.
		submission_list.onRefresh();
	}

	/**
	 * 创建打开详情页的 component
	 */
	private DDComponentBean buildComponent(DDContentBean item) {
		// Uses the first entry in DDConfig.componentList whose isDetail is true; an empty list or
		// no match gives null.
		if (DDConfig.componentList == null || DDConfig.componentList.size() == 0) {
			return null;
		}
		DDComponentConfig config = null;
		for (int i = 0; i < DDConfig.componentList.size(); i++) {
			DDComponentConfig candidate = DDConfig.componentList.get(i);
			if (candidate.isDetail()) {
				config = candidate;
				break;
			}
		}
		if (config == null) {
			return null;
		}
		//构建component参数
        try {
            // Builds {"item_trigger":{"action":"push","target":[{"id":<config
            // id>,"parameters":{"id":"id"}}]}}, parses it into a DDComponentConfig and attaches
            // the tapped bean as its item; a JSONException gives null.
            JSONObject componentJson = new JSONObject();
			JSONObject itemTrigger = new JSONObject();
			itemTrigger.put("action", "push");
			JSONArray targets = new JSONArray();
			JSONObject componentTarget = new JSONObject();
			componentTarget.put("id", config.id);
			JSONObject componentParams = new JSONObject();
			componentParams.put("id", "id");
			componentTarget.put("parameters", componentParams);
			targets.put(componentTarget);
			itemTrigger.put("target", targets);
			componentJson.put("item_trigger", itemTrigger);

            DDComponentConfig componentConfig = DDJsonUtils.parseBean(componentJson.toString(), DDComponentConfig.class);
            DDComponentBean componentBean = new DDComponentBean(componentConfig);
            componentBean.item = item;
			return componentBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return null;
	}



	private void deleteContent(final DDContentBean contentBean) {
		//删除投稿
		DDContentsRest.destroy(contentBean.id, new ObjectRCB<Object>() {
			@Override
			public void onSuccess(Object response) {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_99));
				resetItemView(contentBean, true);
			}

			@Override
			public void onError(NetCode error) {
				DDToast.showToast(mContext, error.msg);
			}
		});
	}

	/**
	 * 刷新列表
	 * @param contentBean
	 * @param delete
     */
	private void resetItemView(DDContentBean contentBean, boolean delete) {
		// Only the delete case does anything; passing false leaves the adapter as it is.
		if (delete) {
			((DataAdapter) submission_list.getListView().getMyAdapter()).removeItem(contentBean);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		switch (requestCode) {
			case 3000:
				// After PublishActivity returns RESULT_OK the list is reloaded from the first
				// page.
				if (resultCode == Activity.RESULT_OK) {
					submission_list.onRefresh(); 
					listAdapter.notifyDataSetChanged();
				}
			break;
			default:
			break;
		}
	}

	@Override
	public void onLoadData(final ListViewLayout contentView,
						   final boolean isRefresh) {
		// With no logged-in member the empty state is shown and no request is made.
		if (!DDMemberManager.isLogin()) {
			contentView.showEmpty();
			return;
		}
		final DataAdapter adapter = (DataAdapter) contentView.getListView().getMyAdapter();
		if (isRefresh) {
			contentView.getListView().showRefreshProgress();
		}
		// Offline no request is made; the list leaves its loading state with what it holds.
		if (!DDUtil.isConnected()) {
			contentView.showData(true);
			return;
		}
		// Offset is 0 on refresh, otherwise the adapter's count: with 20 items loaded, the next
		// request starts at 20.
		DDContentsRest.getContents(DDMemberManager.getMemberId(), isRefresh ? 0 : adapter.getCount(), new ArrayRCB<JSONObject>() {
			@Override
			public void onSuccess(ArrayList<JSONObject> arrayList) {
				if (arrayList != null) {
					ArrayList<DDContentBean> newsBeans = new ArrayList<DDContentBean>();
					for (int i = 0; i < arrayList.size(); i++) {
						newsBeans.add(new DDContentBean(arrayList.get(i)));
					}
					// An empty load-more page only shows a toast. An empty refresh still clears
					// the adapter and appends nothing.
					if (!isRefresh && newsBeans.size() == 0) {
						DDToast.showToast(mContext, mContext.getResources().getString(R.string.publish_no_more_data));
					} else {
						if (isRefresh) {
							String refreshTime = String.valueOf(System.currentTimeMillis());
							contentView.updateRefreshTime(refreshTime);
							adapter.clearData();
						}
						adapter.appendData(newsBeans);
					}
					// Pull-to-load stays enabled only while a page returns 20 or more items.
					contentView.getListView().setPullLoadEnable(newsBeans.size() >= 20);
				}
				// Runs on every success, including a null array, so the list always leaves its
				// loading state.
				contentView.showData(true);
			}

			@Override
			public void onError(NetCode error) {
				DDToast.showToast(mContext, error.msg);
				// Any request error shows the server message and switches the list to its empty
				// state.
				contentView.showEmpty();
			}
		});
	}
}
