package com.alsavo.imwidget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.constants.IMAvatarStyle;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.view.EmojiTextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class DDCVSListAdapter extends ConversationListAdapter {

	class CVSViewHolder {
		LinearLayout ll_item_layout;
		ImageView img_item_avatar;
		ImageView img_item_not_disturb;// 免打扰
		TextView tv_item_title;
		EmojiTextView tv_item_chat_content;
		TextView tv_item_time;
		TextView tv_un_read_count;
        FrameLayout fl_item_img_layout;
	}

	private Context mContext;

	public DDCVSListAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected View newView(Context context, int position, ViewGroup group) {
		View view = View.inflate(mContext, R.layout.item_cvs, null);
		CVSViewHolder viewHolder = new CVSViewHolder();
		viewHolder.ll_item_layout = (LinearLayout) view.findViewById(R.id.ll_item_layout);
		viewHolder.img_item_avatar = (ImageView) view.findViewById(R.id.img_item_avatar);
		if(!IMAvatarStyle.circleInCVS()){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DDScreenUtils.dpToPx(36), DDScreenUtils.dpToPx(36));
			params.gravity = Gravity.CENTER;
			viewHolder.img_item_avatar.setLayoutParams(params);
		}
		viewHolder.img_item_not_disturb = (ImageView) view.findViewById(R.id.img_item_not_disturb);
		viewHolder.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
		viewHolder.tv_item_chat_content = (EmojiTextView) view.findViewById(R.id.tv_item_chat_content);
		viewHolder.tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);
		viewHolder.tv_un_read_count = (TextView) view.findViewById(R.id.tv_un_read_count);
        viewHolder.fl_item_img_layout = (FrameLayout) view.findViewById(R.id.fl_item_img_layout);

        view.setTag(viewHolder);
		return view;

	}

	@Override
	protected void bindView(View v, int position, UIConversation data) {
		final CVSViewHolder holder = (CVSViewHolder) v.getTag();
		if (data != null) {
			if (data.isTop()) {
				holder.ll_item_layout.setBackgroundResource(R.drawable.rc_item_top_list_selector);
			} else {
				holder.ll_item_layout.setBackgroundResource(R.drawable.rc_item_list_selector);
			}

			// The answer counts only while the row still shows this conversation.
			final String targetId = data.getConversationTargetId();
			holder.img_item_not_disturb.setTag(targetId);
			RongIM.getInstance().getConversationNotificationStatus(data.getConversationType(), data.getConversationTargetId(),
					new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

						@Override
						public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
							if (conversationNotificationStatus != null && TextUtils.equals(targetId, (String) holder.img_item_not_disturb.getTag())) {
								if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
									holder.img_item_not_disturb.setVisibility(View.VISIBLE);
								} else if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
									holder.img_item_not_disturb.setVisibility(View.INVISIBLE);
								}
							}
						}

						@Override
						public void onError(RongIMClient.ErrorCode e) {
							if (TextUtils.equals(targetId, (String) holder.img_item_not_disturb.getTag())) {
								holder.img_item_not_disturb.setVisibility(View.INVISIBLE);
							}
						}
					});

			IMAvatarLoader.loadInCVS(mContext, data.getIconUrl() == null?"":data.getIconUrl().toString(),  holder.img_item_avatar);

			if (data.getUnReadMessageCount() > 0) {
				holder.tv_un_read_count.setVisibility(View.VISIBLE);
                if(IMAvatarStyle.showUnReadNumber()){
                    if (data.getUnReadMessageCount() > 99)
                        holder.tv_un_read_count.setText(mContext.getResources().getString(R.string.rc_message_unread_count));
                    else
                        holder.tv_un_read_count.setText(Integer.toString(data.getUnReadMessageCount()));
                }else{
                    holder.tv_un_read_count.setText("");
                }
			} else {
				holder.tv_un_read_count.setVisibility(View.GONE);
			}
			if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
				String senderUserId = data.getConversationSenderId();
				DDMemberBean memberBean = DDMemberManager.getMember();
				if (memberBean != null && !TextUtils.equals(senderUserId, memberBean.getId())) {
					holder.tv_item_chat_content.setText(data.getConversationContent());
				} else {
					holder.tv_item_chat_content.setText(getMsgContent(data.getMessageContent()));
				}
			} else {
				holder.tv_item_chat_content.setText(getMsgContent(data.getMessageContent()));
			}
			if(TextUtils.equals(holder.tv_item_chat_content.getText().toString(), "["+mContext.getString(R.string.alsavo_string_473)+"]")){
				holder.tv_item_chat_content.setText("");
			}
			holder.tv_item_title.setText(data.getUIConversationTitle());
			long time = data.getUIConversationTime();
			if(time == -1){
				holder.tv_item_time.setVisibility(View.GONE);
			}else{
				holder.tv_item_time.setVisibility(View.VISIBLE);
				holder.tv_item_time.setText(TimeUtils.formatTime(time));
			}
		}
	}

	public String getMsgContent(MessageContent message) {
		if (message == null)
			return "";
		if (message instanceof TextMessage) {
			TextMessage text = (TextMessage) message;
			return text.getContent();
		} else if (message instanceof ImageMessage) {
			return "[" + mContext.getString(R.string.alsavo_string_474) + "]";
		} else if (message instanceof VoiceMessage) {
			return "[" + mContext.getString(R.string.alsavo_string_475) + "]";
		} else if (message instanceof InformationNotificationMessage) {
			return "[" + mContext.getString(R.string.alsavo_string_473) + "]";
		} else
			return "[" + mContext.getString(R.string.alsavo_string_473) + "]";
	}

}
