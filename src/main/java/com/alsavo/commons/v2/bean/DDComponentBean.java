package com.alsavo.commons.v2.bean;

import com.alsavo.commons.v2.config.DDComponentConfig;

/**
 * A component as shown: its config and the content it shows.
 */
public class DDComponentBean {
    public DDComponentConfig config;
    public DDContentBean item;

    public DDComponentBean(DDComponentConfig config) {
        this.config = config;
    }

    public DDContentBean getItem() {
        return item;
    }
}
