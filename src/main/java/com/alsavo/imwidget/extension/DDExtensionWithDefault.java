/*
 * Passes emoticon tabs and plugin modules straight through from the IM kit's
 * DefaultExtensionModule, and is the base that DDExtensionWithCustomPlugin overrides.
 */
package com.alsavo.imwidget.extension;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class DDExtensionWithDefault extends DefaultExtensionModule {

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return super.getPluginModules(conversationType);
    }
}
