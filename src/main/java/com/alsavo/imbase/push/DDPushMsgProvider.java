/*
 * Renders DDNotificationMessage items as centered text rows with no portrait, progress or warning,
 * showing the hint text chosen by IMPushManager. newView inflates the row and stores a VH holder
 * as the view's tag; bindView later reads that tag to fill in the text. Clicks and long clicks do
 * nothing, and no list summary is supplied.
 */
package com.alsavo.imbase.push;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.base.log.DDLog;
import com.alsavo.ddimbase.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = DDNotificationMessage.class, showPortrait = false, showProgress = false,
        centerInHorizontal = true, showSummaryWithName = false, showWarning = false)
public class DDPushMsgProvider extends IContainerItemProvider.MessageProvider<DDNotificationMessage> {

    static class VH {
        TextView contentTextView;
    }

    @Override
    public void bindView(View v, int position, DDNotificationMessage content, final UIMessage message) {
        // Assumes v came from newView; any other view carries no VH tag.
        VH vh = (VH) v.getTag();
        // Text is set only when a non-empty hint exists; otherwise the view is emptied.
        if (content != null && !TextUtils.isEmpty(IMPushManager.getHintMsg(content))) {
            // getHintMsg falls back to the action, so the row ends up blank only when no handler
            // gives a hint and the action is empty.
            String msgContent = IMPushManager.getHintMsg(content);
            vh.contentTextView.setText(msgContent);
            DDLog.d("IMPushManager", "bindView msg = ", msgContent);
        } else {
            // Clearing matters because a recycled row view may still show an earlier message's
            // text.
            vh.contentTextView.setText("");
        }

    }

    @Override
    public Spannable getContentSummary(DDNotificationMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, DDNotificationMessage data, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, DDNotificationMessage data, UIMessage message) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_information_notification_message, null);
        VH vh = new VH();
        vh.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        // Makes link spans in the hint text respond to taps.
        vh.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(vh);
        return view;
    }

}
