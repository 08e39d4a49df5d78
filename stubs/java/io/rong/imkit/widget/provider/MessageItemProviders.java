package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the IM kit's providers of its built-in message types. */
public class MessageItemProviders {

    public static List<IContainerItemProvider.MessageProvider> all() {
        return Arrays.<IContainerItemProvider.MessageProvider>asList(new Text(), new Image(), new Location(), new Info(), new Unknown());
    }

    private static TextView textView(Context context, int background) {
        TextView tv = new TextView(context);
        tv.setTextSize(16);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.rc_bubble_padding);
        tv.setPadding(pad, pad, pad, pad);
        tv.setBackgroundResource(background);
        return tv;
    }

    private static Spannable summary(int resId) {
        return new SpannableString(RongContext.getInstance().getContext().getString(resId));
    }

    /** Text with its web links; a link tap goes to the conversation behaviour listener first. */
    @ProviderTag(messageContent = TextMessage.class)
    public static class Text extends IContainerItemProvider.MessageProvider<TextMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            TextView tv = textView(context, R.drawable.rc_bubble);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            return tv;
        }

        @Override
        public void bindView(View v, int position, TextMessage content, UIMessage message) {
            SpannableString text = new SpannableString(content.getContent());
            Linkify.addLinks(text, Linkify.WEB_URLS);
            for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        RongIM.ConversationBehaviorListener l = RongContext.getInstance().getConversationBehaviorListener();
                        if (l == null || !l.onMessageLinkClick(widget.getContext(), span.getURL())) {
                            widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL())));
                        }
                    }
                }, text.getSpanStart(span), text.getSpanEnd(span), 0);
                text.removeSpan(span);
            }
            ((TextView) v).setText(text);
        }

        @Override
        public Spannable getContentSummary(TextMessage data) {
            return new SpannableString(data.getContent());
        }
    }

    /** The picture, scaled down from its file. */
    @ProviderTag(messageContent = ImageMessage.class)
    public static class Image extends IContainerItemProvider.MessageProvider<ImageMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            ImageView iv = new ImageView(context);
            int size = context.getResources().getDimensionPixelSize(R.dimen.rc_image_size);
            iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return iv;
        }

        @Override
        public void bindView(View v, int position, ImageMessage content, UIMessage message) {
            Bitmap bitmap = PictureSelectorActivity.decode(content.getThumUri(), 4);
            if (bitmap != null) {
                ((ImageView) v).setImageBitmap(bitmap);
            } else {
                ((ImageView) v).setImageResource(R.drawable.rc_image_placeholder);
            }
        }

        @Override
        public Spannable getContentSummary(ImageMessage data) {
            return summary(R.string.rc_message_content_image);
        }
    }

    @ProviderTag(messageContent = LocationMessage.class)
    public static class Location extends IContainerItemProvider.MessageProvider<LocationMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            TextView tv = textView(context, R.drawable.rc_bubble);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rc_ext_plugin_location_selector, 0, 0, 0);
            return tv;
        }

        @Override
        public void bindView(View v, int position, LocationMessage content, UIMessage message) {
            ((TextView) v).setText(content.getPoi());
        }

        @Override
        public Spannable getContentSummary(LocationMessage data) {
            return summary(R.string.rc_message_content_location);
        }
    }

    /** A grey centred line. */
    @ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, showProgress = false,
            centerInHorizontal = true, showSummaryWithName = false, showWarning = false)
    public static class Info extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_information_notification_message, null);
            view.setTag(view.findViewById(R.id.rc_msg));
            return view;
        }

        @Override
        public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
            ((TextView) v.getTag()).setText(content.getMessage());
        }

        @Override
        public Spannable getContentSummary(InformationNotificationMessage data) {
            return new SpannableString(data.getMessage());
        }
    }

    /** A content type without a provider of its own (any content: it is also the fallback). */
    @ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true, showWarning = false)
    public static class Unknown extends IContainerItemProvider.MessageProvider<MessageContent> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return textView(context, 0);
        }

        @Override
        public void bindView(View v, int position, MessageContent content, UIMessage message) {
            ((TextView) v).setText(R.string.rc_message_unknown);
        }

        @Override
        public Spannable getContentSummary(MessageContent data) {
            return summary(R.string.rc_message_unknown);
        }
    }
}
