package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM kit's list item provider. */
public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    /** Shows one content type (named by its @ProviderTag) inside a message row. */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, K content, UIMessage message);

        /** The line the conversation list shows for this content. */
        public abstract Spannable getContentSummary(K data);

        public void onItemClick(View view, int position, K content, UIMessage message) {
        }

        public void onItemLongClick(View view, int position, K content, UIMessage message) {
        }
    }
}
