/*
 * Supplies the page name and launch arguments for opening the contacts page by URI, and handles
 * the plus_member URI action. getArguments keeps a module_id the caller passed, otherwise copies
 * one from the URI registered for the contact function page, and otherwise names the page class
 * directly.
 */
package com.alsavo.page.contacts.uri;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDModuleUriRepo;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.page.contacts.DDPageContacts;
import com.alsavo.page.contacts.ui.DDContactsFuncActivity;

import java.util.Map;

public class DDIMContactsUriContext extends DDPageUriContext {
    @Override
    public String getPageName() {
        return "address_book_container";
    }

    @Override
    public Bundle getArguments(Bundle args) {
        // A null bundle is replaced, so the method always returns a non-null Bundle.
        if (null == args) {
            args = new Bundle();
        }

        //未传入module_id时，尝试从通讯录功能页的Uri中获取
        if ((!args.containsKey("module_id") || TextUtils.isEmpty(args.getString("module_id")))) {
            Uri moduleUri = DDModuleUriRepo.getModuleUriIfExistFuncPage(Uri.parse("alsavo://contact/my_contact"));
            if (moduleUri != null) {
                Map<String, Object> paramsMap = DDUriParser.getParamsMap(moduleUri);
                if (paramsMap != null) {
                    if (paramsMap.containsKey("module_id")) {
                        // The map value is cast to String, so a non-string value here throws
                        // ClassCastException.
                        String moduleId = (String) paramsMap.get("module_id");
                        if (!TextUtils.isEmpty(moduleId)) {
                            args.putString("module_id", moduleId);
                            // Returning here leaves __page_class__ unset, so a bundle gets either
                            // a found module_id or the explicit page class, not both.
                            return args;
                        }

                    }
                }
            }

            //取不到module_id时直接指定页面类
            args.putString("__page_class__", DDPageContacts.class.getName());
        }

        return args;
    }

    /**
     * 添加成员
     */
    public Object plus_member(DDContext context, Map<String, Object> params, DDUriCallback ddUriCallback, Object args) {
        // If group_id is absent, groupId is null and is passed on unchanged.
        String groupId = (String) params.get("group_id");
        DDContactsFuncActivity.plusMember(context.mContext, groupId);
        return null;
    }
}
