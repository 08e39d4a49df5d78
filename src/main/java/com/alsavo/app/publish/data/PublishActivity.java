/*
 * Lets the user write a post with a title, a rich-text body and inline images, pick a section from
 * two linked wheels, and publish it. Section nodes load once on create. The wheel dialog stores
 * main and child indexes, which getCurrentNode turns back into the target node. Publishing first
 * uploads any image files found in the body, then create builds the post JSON from the upload
 * results and sends it. Network callbacks report back through the handler, which updates the
 * progress bar, the publish button and the uploading flag, and closes the screen on success.
 */
package com.alsavo.app.publish.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.activity.DDBaseActivity;
import com.alsavo.baseui.area.adapter.AbstractWheelTextAdapter;
import com.alsavo.baseui.area.widget.OnWheelChangedListener;
import com.alsavo.baseui.area.widget.WheelView;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rest.DDUploadRest;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDRichEditText;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDNodeBean;
import com.alsavo.publish.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends DDBaseActivity implements OnWheelChangedListener {
	/**
	 * Request code for the image picker; onActivityResult only acts on results that carry it
	 * together with RESULT_OK.
	 */
	private static final int INTENT_IMAGE_PICKER = 11;
	/**
	 * Cap on pictures per post. The picker is asked only for the remainder, so with 7 already
	 * picked it may return at most 3.
	 */
	private static final int IMAGE_SELECTED_MAX = 10;
	/**
	 * Menu id of the publish button, checked in onMenuClick. It shares the value 1000 with
	 * UPLOAD_SUCCESS, but the two are compared in different places: menu ids against handler
	 * message codes.
	 */
	private static final int TITLE_PUBLISH = 1000;
	/**
	 * Message codes sent by the network callbacks and dispatched in handler.handleMessage.
	 */
	private static final int UPLOAD_SUCCESS = 1000;
	private static final int UPLOAD_FAIL = 1001;
	private static final int UPLOAD_UPDATE_PROGRESS = 1002;
	private static final int UPLOAD_ERROR = 1003;
	@InjectByName
	private DDRichEditText publish_title, /* 标题 */
			publish_content; /* 正文 */
	@InjectByName
	private TextView input_btn_pic, /* 插入图片 */
			input_btn_voice, /* 插入音频 */
			input_btn_video, /* 插入视频 */
			input_menu_publish_info; /* 选择版块 */
	@InjectByName
	private LinearLayout ll_input_menu_publish, /* 选择版块 */
			publish_input_menu_layout;
	private TextView titlePublish;
	// 上传进度条
	@InjectByName
	private LinearLayout send_progress_layout;
	@InjectByName
	private TextView send_progress_txt;
	@InjectByName
	private ProgressBar send_upload_bar;

	/**
	 * Grows by the number of paths each picker result returns, GIFs that are later skipped
	 * included; nothing in this class lowers it.
	 */
	private int picSelectedCount = 0;// 已经选中的图片数量;
	private int progressNum = 0;

	/**
	 * URL of the first uploaded picture, set in create and handed back to the caller as the
	 * "firstImage" extra on success.
	 */
	private String publishFirstImgUrl;

	/**
	 * Content model name sent with both the section lookup and the create request.
	 */
	String model = "news";
	// 版块信息
	List<DDNodeBean> nodes;
	// 主版块 和 子版块
	private WheelView mainSection, childSection;
	private View sectionView;
	private Dialog sectionDialog;
	// 版块信息的view
	private View sectionMine;
	/**
	 * Server message from the last failed create call, shown by UPLOAD_FAIL in place of the
	 * generic text.
	 */
	private String publishFailCode;
	// 选择的主版块和子版块角标
	private int mCurrentMainNodeIndex = -1;
	private int mCurrentChildNodeIndex = -1;
	/**
	 * Checked in onSubmitAction to refuse a second submission.
	 */
	private boolean isUploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		// The @InjectByName fields are assigned nowhere else, so Injection.init must run before
		// any of them is touched.
		Injection.init(this);
		input_menu_publish_info.setText(getString(R.string.alsavo_string_768));
		initView();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// 返回按钮
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		actionBar.setTitle(getString(R.string.alsavo_string_769));

		// Publish button built in code and added as a custom menu item. onSubmitAction disables
		// it, and the handler enables it again when a request ends.
		titlePublish = new TextView(mContext);
		titlePublish.setTextColor(Color.WHITE);
		titlePublish.setTextSize(14);
		titlePublish.setIncludeFontPadding(false);
		titlePublish.setText(getString(R.string.alsavo_string_109));
		titlePublish.setPadding(15, 15, 25, 15);
		actionBar.addCustomerMenu(TITLE_PUBLISH, titlePublish);
		DDThemeColorUtils.setNavbarBg(mContext, actionBar);
	}

	private void initView() {
		// Sections are only requested when connected; otherwise nodes stays null and tapping the
		// section label does nothing.
		if (DDUtil.isConnected()) {
			DDContentsRest.getNodes(model, new ObjectRCB<JSONArray>() {

				@Override
				public void onSuccess(JSONArray data) {
					// The callback can arrive after the activity is gone, and returning then keeps
					// it from touching dead views.
					if (activityIsNULL()) {
						return;
					}
					if (data != null) {
						// An empty list only shows a toast; nodes is left null.
						if (data.length() == 0) {
							DDToast.showToast(mContext, getResources().getString(R.string.publish_no_more_data));
						} else {
							nodes = DDNodeBean.parse(data);
						}
					}
				}

				@Override
				public void onError(NetCode error) {
					if (activityIsNULL()) {
						return;
					}
					DDToast.showToast(mContext, error.msg);
				}

			});
		}

		// 选择版块(主版块&子版块)
		input_menu_publish_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSectionDialog();
			}
		});

		// 插入图片
		input_btn_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (picSelectedCount >= IMAGE_SELECTED_MAX) {
					DDToast.showToast(mContext, getString(R.string.alsavo_string_107, IMAGE_SELECTED_MAX));
				} else {
					DDController.goToImagePicker(mActivity, INTENT_IMAGE_PICKER, IMAGE_SELECTED_MAX - picSelectedCount);
				}
			}
		});

		// 插入音频
		input_btn_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_770));

			}
		});

		// 插入视频
		input_btn_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_770));
			}
		});
	}

	@Override
	public void onMenuClick(int id, View view) {
		super.onMenuClick(id, view);
		// Checks run in the order title, body, section. The first one that fails shows its toast
		// and nothing is sent.
		if (id == TITLE_PUBLISH) {// 确定
			if (TextUtils.isEmpty(publish_title.getTextString())) {
				DDToast.showToast(mContext, getString(R.string.alsavo_string_651));
				return;
			}
			if (TextUtils.isEmpty(publish_content.getTextString())) {
				DDToast.showToast(mContext, getResources().getString(R.string.tip_no_content));
				return;
			}
			// 需要选择主版块
			if (getCurrentNode() == null) {
				DDToast.showToast(mContext, R.string.alsavo_string_771);
				return;
			}
			onSubmitAction();
		}
	}

	// 选取图片的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker can return no intent at all.
		if (data == null)
			return;
		if (requestCode == INTENT_IMAGE_PICKER && resultCode == RESULT_OK) {
			ArrayList<String> pics = data.getStringArrayListExtra("pics");
			if (pics == null || pics.size() == 0) {
				return;
			}
			int size = pics.size();
			// Counted before any conversion, so GIFs that fail to convert still use up part of the
			// limit.
			picSelectedCount += size;
			for (int i = 0; i < size; i++) {
				String path = pics.get(i);
				// 判断图片是否为动态图片
				String picType = path.substring(path.lastIndexOf(".") + 1);
				String temp;
				if ("gif".equalsIgnoreCase(picType)) {
					// GIFs are re-encoded to a downscaled JPEG next to the source file. If
					// decoding or writing fails, temp is null and the file is skipped.
					temp = getTempBitmap(path);
				} else {
					temp = path;
				}
				if (temp == null) {
					continue;
				}
				// Each image goes into the rich editor as a file URI; onSubmitAction later
				// collects these files through getFilesInText.
				publish_content.insertImg(Uri.fromFile(new File(temp)));
			}
		}
	}

	/**
	 * 选取尺寸缩小
	 * */
	private String getTempBitmap(String path) {
		Bitmap bitmap;
		// Two-pass decode: the first pass reads only the size, the second decodes pixels using the
		// sample size worked out from it.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// 先获取原图的宽高opts.outwidth和opts.outHeight:
		BitmapFactory.decodeFile(path, opts);
		// Sample size from the helper for a 480x800 target; the decoder uses it to skip source
		// pixels.
		opts.inSampleSize = DDBitmapUtils.calculateInSampleSize(opts, 480, 800);
		opts.inJustDecodeBounds = false;
		// RGB_565 takes 2 bytes per pixel instead of 4, so a 480x800 bitmap needs 768,000 bytes
		// rather than 1,536,000.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		// Rotated by the degree readPictureDegree reports, so the stored orientation is baked into
		// the pixels before writing.
		bitmap = DDBitmapUtils.rotateBitmap(bitmap, DDBitmapUtils.readPictureDegree(path));
		// Written next to the source with ".temp" appended, e.g. a.gif becomes a.gif.temp, holding
		// JPEG data at quality 80.
		String picname = path + ".temp";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(picname));
			bitmap.compress(CompressFormat.JPEG, 80, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Null tells onActivityResult to skip this file.
			picname = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return picname;
	}

	/**
	 * 提交内容
	 */
	private void onSubmitAction() {
		// Disabled first so taps during a request do nothing. The no-connection return below
		// enables it again, and the handler does so when a request ends.
		titlePublish.setEnabled(false);
		if (isUploading) {
			DDToast.showToast(mContext, R.string.alsavo_string_772);
			return;
		}

		if (!DDUtil.isConnected()) {
			DDToast.showToast(mContext, getResources().getString(R.string.tip_no_connection));
			titlePublish.setEnabled(true);
			return;
		}
		// Local files inserted in the body must be uploaded before create so their server results
		// can be attached to the post.
		ArrayList<String> filePaths = publish_content.getFilesInText();
		if (filePaths != null && filePaths.size() > 0) {
			DDUploadRest.get().uploadContributeImages(filePaths, new ObjectRCB<JSONArray>() {

				@Override
				public void onSuccess(JSONArray data) {
					if (activityIsNULL()) {
						return;
					}
					create(data);
				}

				@Override
				public void onError(NetCode error) {
					handler.sendEmptyMessage(UPLOAD_FAIL);
				}

				@Override
				public void onProgress(int totalBytesExpectedToSend, int totalBytesSent) {
					Message msg = new Message();
					msg.what = UPLOAD_UPDATE_PROGRESS;
					// For example, 256 of 1024 bytes sent gives 0.25, passed on as arg1 = 25.
					float progress = (float) totalBytesSent / (float) totalBytesExpectedToSend;
					msg.arg1 = (int) (progress * 100);
					// Posted to the handler so the progress views change on the thread that
					// created it.
					handler.sendMessage(msg);
				}
			});
		} else {
			// With no pictures the post goes straight to create with no attachments.
			create(null);
		}
	}

	/**
	 * 发布文章
	 */
	public void create(JSONArray data) {
		JSONObject post = new JSONObject();
		try {
			// Each upload result becomes an entry pic_0, pic_1, … under __attachments__.content;
			// two results give pic_0 and pic_1.
			if (data != null && data.length() > 0) {
				JSONObject json = new JSONObject();
				JSONObject cont = new JSONObject();
				for (int i = 0; i < data.length(); i++) {
					cont.put("pic_" + i, data.get(i));
				}
				json.put("content", cont);
				post.put("__attachments__", json);

				// The first result is copied into its own object. Its width and height, when
				// present, are parsed to integers before it is sent as indexpic.
				JSONObject indexpic = new JSONObject(data.get(0).toString());
				String width = DDJsonUtils.parseJsonBykey(indexpic, "width");
				String height = DDJsonUtils.parseJsonBykey(indexpic, "height");
				if (!TextUtils.isEmpty(width)) {
					indexpic.put("width", Integer.parseInt(DDJsonUtils.parseJsonBykey(indexpic, "width")));
				}
				if (!TextUtils.isEmpty(height)) {
					indexpic.put("height", Integer.parseInt(DDJsonUtils.parseJsonBykey(indexpic, "height")));
				}
				post.put("indexpic", indexpic);
				// Kept for UPLOAD_SUCCESS to return to the caller.
				publishFirstImgUrl = DDJsonUtils.parseBean(indexpic.toString(), DDImage.class).getImageUrl();
			} else {
				// Without uploaded pictures, a fixed index-picture object written inline is sent
				// instead, so the post always carries an indexpic.
				post.put("indexpic",
						new JSONObject("{\"source\": \"qiniu\"," + "\"filepath\": \"2016/04/\","
								+ "\"filename\": \"201604070854495114IDI.jpg\"," + "\"width\": 540,"
								+ "\"host\": \"http://images.example/\"," + "\"height\": 280,"
								+ "\"dir\": \"clientapi/contribute/img/\"" + "}"));
			}
			post.put("title", publish_title.getTextString());
			post.put("content", publish_content.getTextString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Non-null when reached through onMenuClick, which checks the section first.
		DDNodeBean node = getCurrentNode();
		DDContentsRest.create(model, node.id, post, new ObjectRCB<JSONObject>() {

			@Override
			public void onSuccess(JSONObject data) {
				handler.sendEmptyMessage(UPLOAD_SUCCESS);
			}

			@Override
			public void onError(NetCode error) {
				publishFailCode = error.msg;
				handler.sendEmptyMessage(UPLOAD_FAIL);
			}
		});
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that creates the activity, so
	 * every case below runs there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {

			case UPLOAD_SUCCESS:
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				DDToast.showToast(mContext, getString(R.string.alsavo_string_773));
				isUploading = true;
				titlePublish.setEnabled(true);
				intent = new Intent();
				// Stays null unless create used an upload result.
				intent.putExtra("firstImage", publishFirstImgUrl);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case UPLOAD_FAIL:
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				// Failed image uploads do not set publishFailCode, so they show the generic text
				// unless an earlier failed create left a message.
				if (!DDStringUtils.isEmpty(publishFailCode)) {
					DDToast.showToast(mContext, publishFailCode);
				} else {
					DDToast.showToast(mContext, R.string.alsavo_string_774);
				}
				isUploading = false;
				titlePublish.setEnabled(true);
				break;
			// arg1 is the 0–100 percent computed in onProgress; the first update also makes the
			// progress layout visible.
			case UPLOAD_UPDATE_PROGRESS: {
				progressNum = msg.arg1;
				send_progress_layout.setVisibility(View.VISIBLE);
				send_upload_bar.setProgress(progressNum);
				send_progress_txt.setText(progressNum + "%");
				break;
			}
			// Expects msg.obj to hold the String to show, and closes the screen afterwards.
			case UPLOAD_ERROR: {
				progressNum = 0;
				send_progress_layout.setVisibility(View.GONE);
				DDToast.showToast(mContext, (String) msg.obj);
				isUploading = false;
				titlePublish.setEnabled(true);
				finish();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Wheel adapter over one node list, used both for the main sections and for one main section's
	 * children.
	 */
	class NodesAdapter extends AbstractWheelTextAdapter {
		List<DDNodeBean> nodes;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 * @param nodes
		 */
		protected NodesAdapter(Context context, List<DDNodeBean> nodes) {
			super(context);
			this.nodes = nodes;
		}

		@Override
		public CharSequence getItemText(int index) {
			// An out-of-range index gives empty text rather than an exception.
			return index >= 0 && index < nodes.size() ? nodes.get(index).name : "";
		}

		@Override
		public int getItemsCount() {
			// Reports at least one row, so an empty child list shows a single blank row.
			return nodes.size() >= 1 ? nodes.size() : 1;
		}
	}

	private void initSectionDialog() {
		// Built once, on the first show; later shows reuse the dialog and its wheels.
		sectionDialog = new Dialog(mContext);
		sectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏dialog的title
		sectionView = DDApplication.getView(mContext, R.layout.section_dialog);
		mainSection = (WheelView) sectionView.findViewById(R.id.section_main);
		childSection = (WheelView) sectionView.findViewById(R.id.section_child);
		sectionMine = sectionView.findViewById(R.id.section_mine);
	}

	private void showSectionDialog() {
		if (sectionDialog == null) {
			initSectionDialog();
		}
		// Without loaded sections nothing is shown, although the dialog object may already have
		// been built.
		if (nodes == null) {
			return;
		}
		NodesAdapter adapter = new NodesAdapter(mContext, nodes);
		mainSection.setViewAdapter(adapter);
		// Both wheels report to onChanged, which keeps the stored indexes and the label up to
		// date.
		mainSection.addChangingListener(this);
		childSection.addChangingListener(this);
		mainSection.setVisibleItems(7);
		childSection.setVisibleItems(7);
		sectionMine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sectionDialog.dismiss();
			}
		});

		// Closing the dialog, through the section_mine view or any other way, rewrites the label
		// from the stored indexes.
		sectionDialog.setOnDismissListener(new OnDismissListener() {// dialog隐藏时执行

					@Override
					public void onDismiss(DialogInterface dialog) {
						setMySection();
					}
				});
		// Fills the child wheel for whichever main item is current before the dialog appears.
		updateChild();

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sectionDialog.setContentView(sectionView, params);
		sectionDialog.show();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A main change first rebuilds the child wheel for the new main section, then stores
		// newValue as the main index.
		if (wheel == mainSection) {
			updateChild();
			mCurrentMainNodeIndex = newValue;
		} else if (wheel == childSection) {
			mCurrentChildNodeIndex = newValue;
		}
		setMySection();
	}

	/**
	 * 选择版块
	 */
	private void setMySection() {
		// Label format: main "A" with child "B" gives "A-B", main alone gives "A", and no valid
		// main index gives an empty string.
		StringBuffer sb = new StringBuffer();
		if (nodes != null && nodes.size() > mCurrentMainNodeIndex && mCurrentMainNodeIndex >= 0) {
			DDNodeBean mainSection = nodes.get(mCurrentMainNodeIndex);
			sb.append(mainSection.name);// 主版块
			if (mainSection.children != null && mainSection.children.size() > mCurrentChildNodeIndex && mCurrentChildNodeIndex >= 0) {
				sb.append("-");
				sb.append(mainSection.children.get(mCurrentChildNodeIndex).name);// 子版块
			}
		}
		input_menu_publish_info.setText(sb.toString());
		input_menu_publish_info.setTextColor(getResources().getColor(R.color.publish_info_text_choose));
	}

	private void updateChild() {
		DDNodeBean mainNode = null;
		// The main index is read from the wheel itself, not from the onChanged argument.
		mCurrentMainNodeIndex = mainSection.getCurrentItem();
		if (nodes.size() > mCurrentMainNodeIndex) {
			mainNode = nodes.get(mCurrentMainNodeIndex);
		}
		// Missing children are replaced by an empty list, so the adapter has a list to count and
		// getCurrentNode later sees it as empty.
		if (mainNode.children == null) {
			mainNode.children = new ArrayList<DDNodeBean>();
		}
		NodesAdapter adapter = new NodesAdapter(mContext, mainNode.children);
		childSection.setViewAdapter(adapter);
		// The child index is read before the wheel is reset to its first item.
		mCurrentChildNodeIndex = childSection.getCurrentItem();
		childSection.setCurrentItem(0);
	}

	/**
	 * 返回已选中的版块
	 */
	private DDNodeBean getCurrentNode() {
		DDNodeBean mainSection = null;
		// Returns the child node when the child index is valid, the main node when only the main
		// index is, and null otherwise; main 2 with child -1 gives nodes.get(2).
		if (nodes != null && nodes.size() > mCurrentMainNodeIndex && mCurrentMainNodeIndex >= 0) {
			mainSection = nodes.get(mCurrentMainNodeIndex);
			if (mainSection.children != null && mainSection.children.size() > mCurrentChildNodeIndex && mCurrentChildNodeIndex >= 0) {
				mainSection = mainSection.children.get(mCurrentChildNodeIndex);
			}
		}
		return mainSection;
	}

}
