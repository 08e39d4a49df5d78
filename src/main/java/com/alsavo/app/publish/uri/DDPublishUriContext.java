/*
 * Page URI context whose getPageName override returns the fixed page name publish_container.
 */
package com.alsavo.app.publish.uri;

import com.alsavo.baseui.uri.DDPageUriContext;

public class DDPublishUriContext extends DDPageUriContext {
    @Override
    public String getPageName() {
        return "publish_container";
    }
}
