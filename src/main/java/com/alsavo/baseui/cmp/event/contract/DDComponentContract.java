package com.alsavo.baseui.cmp.event.contract;

import com.alsavo.commons.v2.bean.DDContentBean;

/**
 * A component's view and the model of the data item it shows.
 */
public interface DDComponentContract {
    /**
     * Sets up the component's views.
     */
    interface ViewGroup {
        void initViewGroup();
    }

    /** One data item, read through the component's style mapping. */
    interface Model {
        /**
         * Takes the row to show; the getters read from the item it holds.
         */
        void setData(Object data);

        /**
         * The raw item, without the style mapping.
         */
        DDContentBean getDDContentBean();

        String getTitle();

        String getAuthor();

        /** The media (audio or video stream) URL. */
        String getM3U8();
    }
}
