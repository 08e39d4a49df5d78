/*
 * Replaces the parent's plugin set with this module's image, camera and location plugins, in that
 * order, for every conversation type. The emoticon tabs stay those of the parent.
 */
package com.alsavo.imwidget.extension;

import com.alsavo.imwidget.plugins.DDCameraPlugin;
import com.alsavo.imwidget.plugins.DDImagePlugin;
import com.alsavo.imwidget.plugins.DDLocationPlugin;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class DDExtensionWithCustomPlugin extends DDExtensionWithDefault {


    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        // The parent's list is cleared and reused, so none of its default plugins remain for any
        // conversation type.
        pluginModules.clear();
        pluginModules.add(new DDImagePlugin());
        pluginModules.add(new DDCameraPlugin());
        pluginModules.add(new DDLocationPlugin());
        return pluginModules;
    }
}
