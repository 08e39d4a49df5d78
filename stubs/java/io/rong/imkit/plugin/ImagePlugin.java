package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

/**
 * Stand-in for the IM kit's image plugin: sends each picture its picker picked as an ImageMessage
 * to the conversation the extension named in the request. The app's plugins (DDImagePlugin,
 * DDCameraPlugin) open their own pickers.
 */
public abstract class ImagePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return;
        ArrayList<Uri> images = data.getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_IMAGES);
        Conversation.ConversationType type = Conversation.ConversationType.fromName(data.getStringExtra(RongExtension.EXTRA_CONVERSATION_TYPE));
        String targetId = data.getStringExtra(RongExtension.EXTRA_TARGET_ID);
        if (images == null || type == null) return;
        for (Uri uri : images) {
            RongIM.getInstance().sendImageMessage(Message.obtain(targetId, type, ImageMessage.obtain(uri, uri)), null, null, null);
        }
    }
}
