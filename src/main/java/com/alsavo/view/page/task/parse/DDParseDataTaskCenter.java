/*
 * Parses item data for the task-center list component, passing its style config to the parent
 * parser and asking for view margin data.
 */
package com.alsavo.view.page.task.parse;

import com.alsavo.listui.parse.DDParseDataItemView;
import com.alsavo.view.page.task.style.DDConfigCmpTaskCenter;

/**
 * 任务中心
 */
public class DDParseDataTaskCenter extends DDParseDataItemView {

    public DDParseDataTaskCenter(DDConfigCmpTaskCenter config) {
        super(config);
    }

    @Override
    protected boolean isViewNeedMarginData() {
        return true;
    }

}
