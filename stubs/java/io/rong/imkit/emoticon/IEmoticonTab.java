package io.rong.imkit.emoticon;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the IM kit's emoticon tab. When the pager is an AdapterView, a tap on an item puts
 * the item's text into the input.
 */
public interface IEmoticonTab {
    View obtainTabPager(Context context);
}
