package io.rong.imkit;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's default extension: one emoji tab. Its plugin list is left empty: the
 * app's extension (DDExtensionWithCustomPlugin) clears it and adds its own plugins.
 */
public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The library's default module returns its built-in plugins, such as image sending, but
        // this stub always returns an empty list.
        return new ArrayList<>();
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
}
