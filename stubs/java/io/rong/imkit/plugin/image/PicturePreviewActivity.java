package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the IM kit's picture preview: shows the picture of EXTRA_IMAGE; its send button
 * ends with RESULT_OK and that picture in PictureSelectorActivity.EXTRA_IMAGES.
 */
public class PicturePreviewActivity extends Activity {
    public static final String EXTRA_IMAGE = "rc_image";

    protected Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_picprev_activity);
        mUri = getIntent().getParcelableExtra(EXTRA_IMAGE);
        ((ImageView) findViewById(R.id.rc_image)).setImageBitmap(PictureSelectorActivity.decode(mUri, 2));
        findViewById(R.id.rc_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureSelectorActivity.EXTRA_IMAGES,
                        new ArrayList<>(Arrays.asList(mUri))));
                finish();
            }
        });
    }
}
