package com.alsavo.baseui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * A screen without a title bar of its own.
 */
public class DDBaseSimpleActivity extends FragmentActivity {
}
