package com.alsavo.page.conversationlist;

import com.alsavo.imbase.context.DDIMModuleContext;

/**
 * IM会话页面Uri上下文
 */
public class DDIMCVSContext extends DDIMModuleContext {
}
