/*
 * Supplies arguments and navigation for the conversation-list page in the app's URI routing.
 * getArguments looks up a module_id from the module URI registered for the conversation-list
 * function page and, if it finds none, names DDPageConversationList as the page class instead.
 * notification_conversation sends a URI to that page through goToPage, which either returns a
 * DDPageContainer fragment or opens a window.
 */
package com.alsavo.page.conversationlist.uri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.container.DDPageContainer;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDModuleUriRepo;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.page.conversationlist.DDPageConversationList;

import java.io.Serializable;
import java.util.Map;

public class DDConversationListUriContext extends DDPageUriContext {

    @Override
    public Bundle getArguments(Bundle arguments) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        // A module_id that is missing and one that is empty both count as lacking.
        boolean lacksModuleId = arguments.containsKey("module_id") ? TextUtils.isEmpty(arguments.getString("module_id")) : true;
        if (lacksModuleId) {
            Uri moduleUri = DDModuleUriRepo.getModuleUriIfExistFuncPage(Uri.parse("alsavo://im_base/conversation_list"));
            if (moduleUri != null) {
                Map<String, Object> paramMap = DDUriParser.getParamsMap(moduleUri);
                if (paramMap != null && paramMap.containsKey("module_id")) {
                    String moduleId = (String) paramMap.get("module_id");
                    if (!TextUtils.isEmpty(moduleId)) {
                        arguments.putString("module_id", moduleId);
                        // Returning here means __page_class__ is not set. The page-class fallback
                        // applies only when no non-empty module_id is found.
                        return arguments;
                    }
                }
            }
            arguments.putString("__page_class__", DDPageConversationList.class.getName());
        }
        return arguments;
    }

    public Object notification_conversation(DDContext context, Uri uri, DDUriCallback uriCallback, Object option) {
        Map<String, Object> paramMap = DDUriParser.getParamsMap(uri);
        return goToPage(context.mContext, uri, "com.alsavo.page.conversationlist.DDPageConversationList", paramMap);
    }

    /**
     * Returns a DDPageContainer when __is_fragment__ is true, true after opening a window, and
     * false for a null uri. The option is added to the intent only if its runtime type is
     * Serializable.
     */
    private Object goToPage(Context context, Uri uri, String pageClassName, Object option) {
        if (uri != null) {
            boolean isFragment = uri.getBooleanQueryParameter("__is_fragment__", false);
            if (isFragment) {
                DDPageContainer fragment = new DDPageContainer();
                Bundle args = new Bundle();
                args.putString("__content_id__", uri.getQueryParameter("__content_id__"));
                args.putString("__page_class__", pageClassName);
                fragment.setArguments(args);
                return fragment;
            } else {
                Intent i = new Intent();
                // Starting an activity from a non-Activity context requires NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("__uri__", uri.toString());
                if (option != null && option instanceof Serializable) {
                    i.putExtra("__option__", (Serializable) option);
                }
                openWindow(context, i);
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public String getPageName() {
        return "im_conversation_list_container";
    }
}
