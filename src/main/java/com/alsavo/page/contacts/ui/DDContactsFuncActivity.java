/*
 * Hosts DDContactsFuncFragment. Each static starter puts an action code, and a target id where one
 * is needed, into the intent, and getIMActionBarFragment reads both back to build the fragment.
 */
package com.alsavo.page.contacts.ui;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.activity.DDIMActionBarActivity;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDContactsFuncActivity extends DDIMActionBarActivity {

    @Override
    protected IMActionBarFragment getIMActionBarFragment() {
        // -1 is the value when the extra is missing, and it matches none of the fragment's ACTION_
        // codes.
        int action = getIntent().getIntExtra(DDContactsFuncFragment.ACTION, -1);
        String targetId = getIntent().getStringExtra("target_id");
        return DDContactsFuncFragment.newInstance(action, targetId);
    }

    /**
     * 添加群成员
     */
    public static void plusMember(Context context, String groupId) {
        Intent intent = new Intent(context, DDContactsFuncActivity.class);
        // For this action the target id is the group that members will join.
        intent.putExtra("target_id", groupId);
        intent.putExtra(DDContactsFuncFragment.ACTION, DDContactsFuncFragment.ACTION_PLUS_MEMBER);
        context.startActivity(intent);
    }

    public static void createGroupChat(Context context) {
        Intent intent = new Intent(context, DDContactsFuncActivity.class);
        // No target id is put here, so the fragment gets a null one.
        intent.putExtra(DDContactsFuncFragment.ACTION, DDContactsFuncFragment.ACTION_CREATE_GROUP);
        context.startActivity(intent);
    }

    /**
     * 从单聊发起多人会话
     */
    public static void createGroupChatFromChat(Context context, String targetId) {
        Intent intent = new Intent(context, DDContactsFuncActivity.class);
        intent.putExtra(DDContactsFuncFragment.ACTION, DDContactsFuncFragment.ACTION_CREATE_GROUP_FROM_CHAT);
        // For this action the target id is the single-chat partner.
        intent.putExtra("target_id", targetId);
        context.startActivity(intent);
    }

}
