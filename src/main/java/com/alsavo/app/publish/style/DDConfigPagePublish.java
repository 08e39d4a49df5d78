/*
 * Subclasses DDConfigPage without adding or overriding any member.
 */
package com.alsavo.app.publish.style;

import com.alsavo.config.DDConfigPage;

public class DDConfigPagePublish extends DDConfigPage {
}
