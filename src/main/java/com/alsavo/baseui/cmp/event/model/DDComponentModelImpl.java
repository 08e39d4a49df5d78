/*
 * Holds one DDComponentBean's item and reads its fields through the view context's mapping for
 * this component's config, so each getter returns whatever the config maps its key to. setData
 * must come before the getters, since they all read the item it stores.
 */
package com.alsavo.baseui.cmp.event.model;

import com.alsavo.baseui.cmp.event.contract.DDComponentContract;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

/**
 * The model of a DDComponentBean's item: its fields through the config's mapping.
 */
public class DDComponentModelImpl implements DDComponentContract.Model {
    private final DDViewContext mViewContext;
    private final DDViewConfig mConfig;
    private DDContentBean mContent;

    public DDComponentModelImpl(DDViewContext viewContext, DDViewGroup parent, DDViewConfig config) {
        mViewContext = viewContext;
        mConfig = config;
    }

    @Override
    public void setData(Object data) {
        // The data must be a DDComponentBean, or the cast fails. Only its item is kept, and it
        // replaces any earlier one.
        mContent = ((DDComponentBean) data).item;
    }

    @Override
    public DDContentBean getDDContentBean() {
        return mContent;
    }

    @Override
    public String getTitle() {
        return mViewContext.getMappingValue("title", mConfig, mContent);
    }

    @Override
    public String getAuthor() {
        return mViewContext.getMappingValue("author", mConfig, mContent);
    }

    @Override
    public String getM3U8() {
        return mViewContext.getMappingValue("m3u8", mConfig, mContent);
    }
}
