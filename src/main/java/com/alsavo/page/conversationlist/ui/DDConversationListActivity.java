/*
 * Shows the conversation list in an action-bar activity, with the back arrow shown and the action
 * bar kept.
 */
package com.alsavo.page.conversationlist.ui;

import com.alsavo.imwidget.activity.DDIMActionBarActivity;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDConversationListActivity extends DDIMActionBarActivity {

    @Override
    protected IMActionBarFragment getIMActionBarFragment() {
        return DDConversationListFragment.newInstance(true, false);
    }
}
