/*
 * Screen that shows the contacts list: it hosts a DDContactsFragment built with arguments true and
 * false, and move starts it from any context.
 */
package com.alsavo.page.contacts.ui;

import android.content.Context;
import android.content.Intent;

import com.alsavo.imwidget.activity.DDIMActionBarActivity;
import com.alsavo.imwidget.fragment.IMActionBarFragment;

public class DDContactsActivity extends DDIMActionBarActivity {

    @Override
    protected IMActionBarFragment getIMActionBarFragment() {
        return DDContactsFragment.newInstance(true, false);
    }

    public static void move(Context context) {
        context.startActivity(new Intent(context, DDContactsActivity.class));
    }
}
