/*
 * Hosts a single SubmissionFragment in fragment_container and handles home events only by closing
 * on the left action.
 */
package com.alsavo.app.publish.data;

import android.os.Bundle;

import com.alsavo.baseui.activity.DDBaseSimpleActivity;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.interfaces.DDHomeEvent;
import com.alsavo.publish.R;

public class SubmissionActivity extends DDBaseSimpleActivity implements DDHomeEvent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission);
        SubmissionFragment fragment = new SubmissionFragment();
        Bundle bundle = new Bundle();
        // The fragment gets a "module" argument that is explicitly null.
        bundle.putSerializable("module", null);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void switchModule(DDModule module) {
    }

    @Override
    public void moduleLeftClick() {
        // The left action closes the screen, while the module switch and the right action do
        // nothing here.
        finish();
    }

    @Override
    public void moduleRightClick() {
    }

}
