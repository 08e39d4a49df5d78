package com.alsavo.imwidget.activity;

import android.os.Bundle;

import com.alsavo.imwidget.R;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDChatRoomDetailActivity extends DDIMActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout; the base class commits no fragment into it, as this screen
        // returns none.
        setContentView(R.layout.activity_ddchat_room_detail);
    }

    @Override
    protected IMActionBarFragment getIMActionBarFragment() {
        // Returning null means the base class starts no fragment transaction for this screen.
        return null;
    }

}
