/*
 * Image plugin whose click opens the in-app picture selector, once read access to external storage
 * is in hand.
 */
package com.alsavo.imwidget.plugins;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alsavo.imwidget.activity.DDPictureSelectorActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.utilities.PermissionCheckUtil;

public class DDImagePlugin extends ImagePlugin {
	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {

		String[] permissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE };

		// The selector opens only when requestPermissions returns true. Request code 23 routes the
		// picked result back to the inherited onActivityResult, which this class does not
		// override.
		if (PermissionCheckUtil.requestPermissions(currentFragment, permissions)) {
			Intent intent = new Intent(currentFragment.getActivity(), DDPictureSelectorActivity.class);
			extension.startActivityForPluginResult(intent, 23, this);
		}
	}
}
