/*
 * Replaces the parent picker's camera launch and the preview screen it opens. requestCamera()
 * creates a timestamped JPEG path in the public Pictures folder and records it in the parent
 * through reflection. It then exposes the path through FileProvider, grants every matching camera
 * app access to it, and starts the capture. startActivityForResult() swaps any preview launch for
 * the DD preview activity.
 */
package com.alsavo.imwidget.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.alsavo.base.reflect.DDReflect;

import io.rong.imkit.plugin.image.DDPicturePreviewActivity;
import io.rong.imkit.plugin.image.PicturePreviewActivity;
import io.rong.imkit.plugin.image.PictureSelectorActivity;

import java.io.File;
import java.util.List;

public class DDPictureSelectorActivity extends PictureSelectorActivity {

	@Override
	protected void requestCamera() {
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Creates the Pictures folder when it is absent. The result of mkdirs is not checked.
		if (!file.exists())
			file.mkdirs();
		// The name is the current time in milliseconds, for example 1000 gives "1000.jpg".
		String pictureName = System.currentTimeMillis() + ".jpg";
		File tempFile = new File(file, pictureName);

		// Sets the parent's private mTakePictureUri field to the file's plain file Uri. The intent
		// itself carries a FileProvider Uri instead.
		DDReflect.on(this).set("mTakePictureUri", Uri.fromFile(tempFile));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> intentActivities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		Uri uriForFile = null;
		try {
			// The FileProvider authority is the app's package name. Any failure here is rethrown
			// as a RuntimeException pointing at the manifest provider configuration.
			uriForFile = FileProvider.getUriForFile(DDPictureSelectorActivity.this, getPackageName(), tempFile);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
		}
		// Every app that can handle the capture intent gets both read and write access to the Uri,
		// because the chooser could pick any of them.
		for (ResolveInfo resolveInfo : intentActivities) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
		// Request code 1 shifts to 0, so the base results handler would treat it as one the
		// activity itself started.
		startActivityForResult(intent, 1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		// Only an explicit intent naming PicturePreviewActivity is redirected. Other intents and
		// the request code pass through unchanged.
		if (component != null && TextUtils.equals(PicturePreviewActivity.class.getName(), component.getClassName())) {
			intent.setClassName(this, DDPicturePreviewActivity.class.getName());
		}
		super.startActivityForResult(intent, requestCode);
	}
}
