/*
 * Logs the simple class name of each subclass under the tag FRAGMENT when it is created and
 * destroyed, each time after the base Fragment call.
 */
package com.alsavo.base.context;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsavo.base.log.DDLog;

/**
 * A fragment that logs its creation and destruction.
 */
public class DDBaseLogFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDLog.d("FRAGMENT", "onCreate: ", getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DDLog.d("FRAGMENT", "onDestroy: ", getClass().getSimpleName());
    }
}
