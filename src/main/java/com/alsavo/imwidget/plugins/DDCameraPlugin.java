/*
 * Conversation extension plugin that reuses the image plugin but shows camera artwork and a camera
 * title. On click it starts the in-app picture-taking screen through the extension, so the result
 * is routed back to this plugin.
 */
package com.alsavo.imwidget.plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.alsavo.imwidget.activity.DDTakingPicturesActivity;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;

public class DDCameraPlugin extends ImagePlugin {
	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_ext_plugin_camera_selector);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getString(R.string.rc_plugin_camera);
	}

	@Override
	public void onClick(Fragment fragment, RongExtension extension) {
		Intent takingPicturesIntent = new Intent(fragment.getActivity(), DDTakingPicturesActivity.class);
		// Request code 10 tags the result. onActivityResult is overridden empty, so the inherited
		// result handling does not run for it.
		extension.startActivityForPluginResult(takingPicturesIntent, 10, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
