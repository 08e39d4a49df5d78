package com.alsavo.baseui.parse.base;

import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONObject;

/**
 * The parser of a list component (res/raw/components "parser"): makes an item of each data row
 * (_parseData) and the item views (_getItemView, DDViewCmp) that show them.
 */
public abstract class DDBaseParser {
    protected DDComponentStyleBase viewConfig;

    public DDBaseParser(DDComponentStyleBase viewConfig) {
        this.viewConfig = viewConfig;
    }

    public abstract Object _parseData(JSONObject o, boolean isPreview, boolean isHideMode);

    /**
     * obj is the row's item from _parseData; viewType comes from getViewType.
     */
    public abstract Object _getItemView(DDViewContext context, DDViewGroup parent, int viewType, Object obj);

    protected abstract int _getViewTypeCount();

    /**
     * Each position's type must be below _getViewTypeCount(), as list adapters require.
     */
    protected abstract int _getViewType(int position);

    public int getViewType(int position) {
        return _getViewType(position);
    }
}
