package com.alsavo.imwidget.activity;

import android.content.Intent;

import com.alsavo.baseui.utils.BackEventConsumer;
import com.alsavo.baseui.utils.BackEventDispatcher;
import com.alsavo.imwidget.fragment.DDConversationFragmentContainer;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen of DDIMContext.startConversation's intent (extras target_id, title,
 * conversation_type); the back key goes to its consumers first.
 */
public class DDConversationActivity extends DDIMActionBarActivity implements BackEventDispatcher {
    private final List<BackEventConsumer> mConsumers = new ArrayList<>();

    @Override
    protected IMActionBarFragment getIMActionBarFragment() {
        Intent intent = getIntent();
        return DDConversationFragmentContainer.newInstance(intent.getStringExtra("target_id"),
                intent.getIntExtra("conversation_type", 0), intent.getStringExtra("title"));
    }

    @Override
    public void addBackEventConsumer(BackEventConsumer consumer) {
        mConsumers.add(consumer);
    }

    @Override
    public void removeBackEventConsumer(BackEventConsumer consumer) {
        mConsumers.remove(consumer);
    }

    @Override
    public void onBackPressed() {
        for (int i = mConsumers.size() - 1; i >= 0; i--) {
            if (mConsumers.get(i).consumeBackEvent()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
