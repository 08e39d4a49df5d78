/*
 * Extension plugin that, on click, gets a one-shot location and sends it straight into the current
 * conversation as a location message with a static map image link. The click stores the
 * conversation type and target id in fields that the location callback later reads. It also resets
 * a flag so that only the first fix of each click is sent. Without the location permissions it
 * only asks for them, and the user has to click again.
 */
package com.alsavo.imwidget.plugins;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.alsavo.base.log.DDLog;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

/**
 * 自定义的地图位置的发送插件
 */

public class DDLocationPlugin implements IPluginModule {
	/**
	 * Set after a message is sent; callbacks that arrive while it is true are dropped. It is
	 * cleared at the start of each click.
	 */
	private boolean isCallbacked;
	private Conversation.ConversationType conversationType;
	private String targetId;
	private static final String TAG = "DDLocationPlugin";


	/**
	 * Checked as a group before locating starts, and requested as a group when the check fails.
	 */
	private final String[] permissions = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE };

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_ext_plugin_location_selector);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getString(R.string.rc_plugin_location);
	}

	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {
		final Context context = currentFragment.getContext();

		if (isCallbacked) {
			isCallbacked = false;
		}
		conversationType = extension.getConversationType();
		targetId = extension.getTargetId();
		if (!PermissionCheckUtil.checkPermissions(context, permissions)) {
			PermissionCheckUtil.requestPermissions(currentFragment, permissions);
		} else {
			DDMap.location(context, new DDLocationListener() {
				@Override
				public void onGetLocation(DDLocationInfo info) {
					// A repeated fix for the same click, or a null info, is ignored, so one click
					// sends at most one message.
					if (isCallbacked || info == null) {
						return;
					}
					DDLog.e(TAG, "success: " + info.getCity());
					double lat = info.getLatitude();
					double lng = info.getLongitude();

					LocationMessage locationMessage = LocationMessage.obtain(lat, lng, info.getAddStr(), getMapUri(context, lat, lng));
					RongIM.getInstance().sendLocationMessage(Message.obtain(targetId, conversationType, locationMessage), null, null, null);
					// Set only after sending, so a null info does not block a later fix from being
					// sent.
					isCallbacked = true;
				}

				@Override
				public void onLocationFail(String error) {
					DDLog.e(TAG, "error: ", error);
				}
			});
		}
	}

	/**
	 * Builds an AMap static map image URL centred on the point with one marker. Longitude comes
	 * before latitude in both the location and the marker, so lat 30.1, lng 120.2 gives
	 * location=120.2,30.1. The key comes from a string resource.
	 */
	private Uri getMapUri(Context context, double lat, double lng) {
		return Uri.parse("http://restapi.amap.com/v3/staticmap?location=" + lng + "," + lat
				+ "&zoom=16&scale=2&size=408*240&markers=mid,,A:" + lng + "," + lat
				+ "&key=" + context.getString(com.alsavo.imwidget.R.string.map_app_key));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
