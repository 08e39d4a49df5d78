/*
 * Header row that opens the group chat list and passes along the group types picked for it; the
 * icon shape follows the avatar style at construction time.
 */
package com.alsavo.page.contacts.header;

import android.view.View;

import com.alsavo.base.context.DDApplication;
import com.alsavo.commons.constants.IMAvatarStyle;
import com.alsavo.imwidget.activity.DDGroupChatListActivity;
import com.alsavo.page.contacts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupChatItem extends HeaderItem {
    public final static String FLAG = "group_chat";
    private final static List<String> GROUP_TYPES = Arrays.asList(
            "create",
            "join",
            "system");
    private ArrayList<String> chosenGroupTypes = new ArrayList<>();

    public GroupChatItem() {
        resId = IMAvatarStyle.circleInContacts() ? R.drawable.group_chat_2x
                : R.drawable.group_chat_square_2x;
        nick_name = DDApplication.getApp().getString(R.string.alsavo_string_606);
    }

    /**
     * Appends without clearing each entry that is "create", "join" or "system", keeping order and
     * duplicates; e.g. [join, x, join] adds [join, join], and a second call adds more.
     */
    public void setGroupTypes(List<String> groupTypes) {
        for (int i = 0; i < groupTypes.size(); i++) {
            String type = groupTypes.get(i);
            if (GROUP_TYPES.contains(type))
                chosenGroupTypes.add(type);
        }
    }

    @Override
    public int getHeaderIndex() {
        // Sorts second, after the new friends row at 0 and before the join group row at 3.
        return 1;
    }

    private View.OnClickListener mGroupChatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads chosenGroupTypes at click time, so setGroupTypes calls made after the listener
            // is attached still take effect.
            DDGroupChatListActivity.move(v.getContext(), chosenGroupTypes);
        }
    };

    @Override
    public boolean consumeClickEvent(View itemView, boolean isExpandable) {
        itemView.setOnClickListener(mGroupChatClickListener);
        return true;
    }
}
