package com.alsavo.commons.v3.style;

import com.alsavo.commons.v3.config.DDComponentStyleBase;

/**
 * The style of a widget component.
 */
public class DDComponentStyleConfigWidget extends DDComponentStyleBase {
}
