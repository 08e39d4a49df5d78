package com.alsavo.commons.v2.bean;

import com.alsavo.commons.v2.config.DDComponentConfig;

/**
 * One item of a component list: its data row (item) and the component config it is shown with.
 */
public class DDComponentBean {
    public String id;
    public DDContentBean item;
    public DDComponentConfig config;

    /**
     * Needed for building the bean empty, as for JSON reading.
     */
    public DDComponentBean() {
    }

    /**
     * item stays null until set.
     */
    public DDComponentBean(DDComponentConfig config) {
        this.config = config;
    }

    public DDContentBean getItem() {
        return item;
    }
}
