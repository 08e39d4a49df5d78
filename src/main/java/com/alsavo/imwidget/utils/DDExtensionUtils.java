/*
 * Keeps at most one module registered with Rong's extension manager. It unregisters every module
 * the manager reports and then registers the given one.
 */
package com.alsavo.imwidget.utils;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;

import java.util.List;

public class DDExtensionUtils {

    public static void unregisterAllExtensions() {
        List<IExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
        if (modules != null && modules.size() > 0 ) {
            for (IExtensionModule module : modules) {
                RongExtensionManager.getInstance().unregisterExtensionModule(module);
            }
        }
    }

    public static void registerNewExtensionWithNoRepeat(IExtensionModule module) {
        // The order matters: registering first would let the unregister loop remove the new module
        // as well.
        unregisterAllExtensions();
        RongExtensionManager.getInstance().registerExtensionModule(module);
    }
}
