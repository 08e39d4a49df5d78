/*
 * Starts the camera app as soon as it is created, with a new file as the output. When the camera
 * returns, it sends the photo to the conversation named by the intent's extras, then finishes with
 * the file's uri or with a cancel.
 */
package com.alsavo.imwidget.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Takes a photo through the camera intent into the Pictures folder, sends it as an image message
 * to the conversation the plugin's request names (its caller, DDCameraPlugin, reads no result)
 * and returns the file's uri as the result data.
 */
public class DDTakingPicturesActivity extends Activity {
    /**
     * Request code of the camera intent; onActivityResult does not check it, since this activity
     * starts nothing else.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Output file chosen in onCreate and read back in onActivityResult.
     */
    private File mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures folder if it is absent, so the camera has somewhere to write.
        dir.mkdirs();
        mPhoto = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content uri from the FileProvider, together with write permission,
        // instead of a file path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), mPhoto));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo counts only when the camera reports OK and the file was actually written.
        if (resultCode == RESULT_OK && mPhoto.exists()) {
            Uri photo = Uri.fromFile(mPhoto);
            Conversation.ConversationType type = Conversation.ConversationType.fromName(getIntent().getStringExtra(RongExtension.EXTRA_CONVERSATION_TYPE));
            // fromName gives null for a missing or unknown type name; then nothing is sent, but
            // the result is still OK.
            if (type != null) {
                RongIM.getInstance().sendImageMessage(Message.obtain(getIntent().getStringExtra(RongExtension.EXTRA_TARGET_ID), type,
                        ImageMessage.obtain(photo, photo)), null, null, null);
            }
            setResult(RESULT_OK, new Intent().setData(photo));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
