/*
 * Binds one submission bean to a list row: its title, a status label with its own text and color,
 * and an optional thumbnail. The thumbnail comes from the bean's cover image, or else from the
 * "pic_0" entry in the "content" object of the attachments JSON. With a thumbnail the title may
 * wrap to two lines; without one it stays on a single line. Each branch of setData sets the image
 * visibility and title line mode itself, so a row keeps no layout from an earlier bean.
 */
package com.alsavo.app.publish.data.v2;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.publish.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemView extends ViewHolder{
	@InjectByName
	private DDTextView tv_title,tv_section,tv_status;
	@InjectByName
	public DDImageView iv_indexpic;
	@InjectByName
	private FrameLayout img_layout,item_corner_layout;
	private DDContentBean contentBean;
	/**
	 * Thumbnail size passed to getImageUrl, computed once from DDScreenUtils.toDip of the fixed
	 * values 75 and 52.
	 */
	private int picWidth,picHeight;
	
	public ItemView(Context context) {
		super(context);
		// The layout must be inflated into holder before Injection.init, which binds the annotated
		// fields by name to views inside it.
		this.holder = DDUIApplication.getView(context, R.layout.item);
		Injection.init(this, this.holder);
		picWidth = DDScreenUtils.toDip(75);
		picHeight = DDScreenUtils.toDip(52);
	}
	
	@Override
	public void setData(int index, Object data) {
		// The cast requires every item in the adapter to be a DDContentBean; any other type throws
		// ClassCastException here.
		contentBean = (DDContentBean) data;
		tv_title.setText(contentBean.getTitle());
		
		// Empty status means never submitted; "1", "2" and "3" each get their own text and color.
		// Any other value clears the label.
		String status = contentBean.getValue("status");
		if (TextUtils.isEmpty(status)) {
			tv_status.setText(mContext.getString(R.string.alsavo_string_751));
			tv_status.setTextColor(mContext.getResources().getColor(R.color.publish_status_text_never));
		} else if (status.equals("1")) {
			tv_status.setText(mContext.getString(R.string.alsavo_string_752));
			tv_status.setTextColor(mContext.getResources().getColor(R.color.publish_status_text_have));
		} else if (status.equals("2")) {
			tv_status.setText(mContext.getString(R.string.alsavo_string_753));
			tv_status.setTextColor(mContext.getResources().getColor(R.color.publish_status_text_publish));
		} else if (status.equals("3")) {
			tv_status.setText(mContext.getString(R.string.alsavo_string_754));
			tv_status.setTextColor(mContext.getResources().getColor(R.color.publish_status_text_back));
		} else {
			tv_status.setText("");
		}
		
		// The cover is checked first, so when a bean has both a cover and attachments the
		// attachments are never parsed.
		DDImage indexpic = contentBean.getCover();
		String attachmentString = contentBean.getAttachments();
		if (indexpic != null) {// 索引图片
			img_layout.setVisibility(View.VISIBLE);
			String imgUrl = indexpic.getImageUrl(picWidth, picHeight);
			DDImageLoader.loadImage(mContext, imgUrl, iv_indexpic);
			// Beside an image the title may use two lines, cut with an ellipsis after the second.
			tv_title.setSingleLine(false);
			tv_title.setMaxLines(2);
			tv_title.setEllipsize(TruncateAt.END);
		} else if (!TextUtils.isEmpty(attachmentString)) {//附件图片
			// The image area is hidden and the title kept on one line until pic_0 parses to an
			// image.
			img_layout.setVisibility(View.GONE);
			tv_title.setSingleLine(true);
			tv_title.setEllipsize(TruncateAt.END);
			try {
				// If "content" or "pic_0" is missing, pic_0 is empty, or parseBean gives null, the
				// hidden, single-line state set above stays; a malformed string throws
				// JSONException, which is caught below with the same result.
				JSONObject attachmentJson = new JSONObject(attachmentString);
				if (attachmentJson.has("content")) {
					JSONObject contentJson = attachmentJson.getJSONObject("content");
					if (contentJson.has("pic_0")) {
						String pic_0 = contentJson.getString("pic_0");
						if(!TextUtils.isEmpty(pic_0)){
							DDImage ddImage = DDJsonUtils.parseBean(pic_0, DDImage.class);
							if (ddImage != null) {
								img_layout.setVisibility(View.VISIBLE);
								String imgUrl = ddImage.getImageUrl(picWidth, picHeight);
								DDImageLoader.loadImage(mContext, imgUrl, iv_indexpic);
								tv_title.setSingleLine(false);
								tv_title.setMaxLines(2);
								tv_title.setEllipsize(TruncateAt.END);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			img_layout.setVisibility(View.GONE);
			tv_title.setSingleLine(true);
			tv_title.setEllipsize(TruncateAt.END);
		}
	}

}
