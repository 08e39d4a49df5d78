package com.alsavo.base;

/**
 * Build flags of the app.
 */
public class DDBuildConfig {
    /** Debug builds take some menus to test screens; this build is a release one. */
    public static final boolean DEBUG = false;
}
