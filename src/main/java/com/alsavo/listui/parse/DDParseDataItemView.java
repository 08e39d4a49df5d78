/*
 * Parses rows for a list with one item type: each row becomes a DDComponentBean holding the row as
 * a DDContentBean. Each item view is a new instance of the view class mapped from the style, laid
 * out full width. Subclasses can turn on the style's item margin.
 */
package com.alsavo.listui.parse;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDMarginsAdapter;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import org.json.JSONObject;

/**
 * The parser of a list of item views of one kind: each row becomes a DDComponentBean, each view the
 * "view" class res/raw/components gives the style's type, full width (with the style's item
 * margin when isViewNeedMarginData).
 */
public class DDParseDataItemView extends DDBaseParser {

    public DDParseDataItemView(DDComponentItemStyle config) {
        super(config);
    }

    /**
     * Subclasses return true to apply the style's item margin to each item's layout params.
     */
    protected boolean isViewNeedMarginData() {
        return false;
    }

    @Override
    public Object _parseData(JSONObject o, boolean isPreview, boolean isHideMode) {
        // isPreview and isHideMode are ignored; the row is wrapped as it is.
        DDComponentBean bean = new DDComponentBean();
        bean.item = new DDContentBean(o);
        bean.id = bean.item.id;
        return bean;
    }

    @Override
    public Object _getItemView(DDViewContext context, DDViewGroup parent, int viewType, Object obj) {
        // viewType and obj are ignored, so every call builds a new view of the same mapped class.
        String view = viewConfig.getMappingComponentCfg(context.getContext()).view;
        DDViewCmp itemView = (DDViewCmp) DDComponentCfg.newInstance(view, context, parent, viewConfig);
        // The width matches the list and the height follows the content.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isViewNeedMarginData()) {
            DDMarginsAdapter.toLayoutParams(params, viewConfig.getItemMargin());
        }
        itemView.getView().setLayoutParams(params);
        return itemView;
    }

    @Override
    protected int _getViewTypeCount() {
        // A single type, numbered 0, covers every position.
        return 1;
    }

    @Override
    protected int _getViewType(int position) {
        return 0;
    }
}
