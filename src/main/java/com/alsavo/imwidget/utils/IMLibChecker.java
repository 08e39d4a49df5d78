/*
 * Reports whether group or private chat is available by asking DDAarUtils whether it contains the
 * named entry "DDIMGroup" or "DDIMPrivate".
 */
package com.alsavo.imwidget.utils;

import com.alsavo.baseui.utils.DDAarUtils;

public class IMLibChecker {

	public static boolean permitGroupChat() {
		return DDAarUtils.contains("DDIMGroup");
	}

	public static boolean permitPrivateChat() {
		return DDAarUtils.contains("DDIMPrivate");
	}
}
