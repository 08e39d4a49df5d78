package com.alsavo.imwidget.activity;

import android.os.Bundle;

import com.alsavo.imwidget.R;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDChatRoomDetailActivity extends DDIMActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout after the base class has already tried to commit a fragment
        // into it.
        setContentView(R.layout.activity_ddchat_room_detail);
    }

    @Override
    protected IMActionBarFragment getIMActionBarFragment() {
        // Returning null means the base transaction's replace receives no fragment for this
        // screen.
        return null;
    }

}
