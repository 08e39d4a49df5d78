package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import io.rong.imkit.plugin.image.PictureSelectorActivity;

/**
 * The picker of DDController.goToImagePicker: the IM kit's picture picker, its answer given as the
 * paths ("pics") of at most "max" of the picked images.
 */
public class DDImagePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, so the picker is not launched a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, PictureSelectorActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel no result is set, so the caller gets RESULT_CANCELED and no "pics".
        if (resultCode == RESULT_OK) {
            ArrayList<String> pics = new ArrayList<>();
            for (Uri uri : data.<Uri>getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_IMAGES)) {
                // A missing "max" counts as 1. Images beyond the limit are dropped in the order
                // the picker gave them.
                if (pics.size() < getIntent().getIntExtra("max", 1)) {
                    pics.add(uri.getPath());
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("pics", pics));
        }
        finish();
    }
}
