package com.alsavo.commons.interfaces;

import com.alsavo.commons.config.DDModule;

/**
 * A screen that hosts modules: switches between them and takes their bar's left and right actions.
 */
public interface DDHomeEvent {
    /**
     * Tapping another module makes the host switch to it.
     */
    void switchModule(DDModule module);

    void moduleLeftClick();

    void moduleRightClick();
}
