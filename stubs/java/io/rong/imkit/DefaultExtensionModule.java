package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's default extension: the image plugin, the location plugin when the app
 * set a LocationProvider, and one emoji tab.
 */
public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        if (RongContext.getInstance().getLocationProvider() != null) plugins.add(new LocationPlugin());
        return plugins;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> tabs = new ArrayList<>();
        tabs.add(new EmojiTab());
        return tabs;
    }

    static class EmojiTab implements IEmoticonTab {
        private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E",
                "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83C\uDF39", "\u2764", "\uD83C\uDF89"};

        @Override
        public View obtainTabPager(Context context) {
            GridView grid = new GridView(context);
            grid.setNumColumns(6);
            grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, EMOJI));
            return grid;
        }
    }

    /** Asks the app's LocationProvider for a location and sends it to the current conversation. */
    static class LocationPlugin implements IPluginModule {
        @Override
        public Drawable obtainDrawable(Context context) {
            return context.getResources().getDrawable(R.drawable.rc_ext_plugin_location_selector);
        }

        @Override
        public String obtainTitle(Context context) {
            return context.getString(R.string.rc_plugin_location);
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            final Conversation.ConversationType type = extension.getConversationType();
            final String targetId = extension.getTargetId();
            RongContext.getInstance().getLocationProvider().onStartLocation(currentFragment.getContext(), new RongIM.LocationProvider.LocationCallback() {
                @Override
                public void onSuccess(LocationMessage message) {
                    RongIM.getInstance().sendLocationMessage(Message.obtain(targetId, type, message), null, null, null);
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
