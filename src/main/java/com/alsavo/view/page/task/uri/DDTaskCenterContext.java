package com.alsavo.view.page.task.uri;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DDTaskCenterContext extends DDPageUriContext {
	private static final String TAG = "DDTaskCenterContext";

	@SuppressWarnings("unchecked")
	@Override
	public Object openUri(DDContext ddContext, Uri uri,
			DDUriCallback ddUriCallback, Object attachObject) {
		Map<String, Object> paramsMap = DDUriParser.getParamsMap(uri);
		return getTasks(ddContext, paramsMap, ddUriCallback, attachObject);
	}

	public Object getTasks(DDContext ddContext, Map<String, Object> paramsMap,
			DDUriCallback ddUriCallback, Object attachObject) {
		// Reads shared global config; when the pages map is null or empty, nothing is opened.
		Map<String, DDModuleConfig> pages = DDConfig.mPagesConfig.pages;
		if (pages != null && !pages.isEmpty()) {
			Iterator<String> iterator = pages.keySet().iterator();
			List<String> uriList = new ArrayList<String>();
			while (iterator.hasNext()) {
				String cid = iterator.next();
				DDModuleConfig ddModuleConfig = pages.get(cid);
				// Entries with a null config or an empty URI are skipped; matching is by prefix,
				// so the whole stored URI, including any query, is what gets opened.
				if (ddModuleConfig != null
						&& !TextUtils.isEmpty(ddModuleConfig.uri)
						&& ddModuleConfig.uri
								.startsWith("alsavo://task_container")) {
					uriList.add(ddModuleConfig.uri);
				}
			}
			// Only one match is opened, and which one comes first follows the map's key iteration
			// order.
			if (uriList != null && uriList.size() > 0) {
				DDUriController
						.openUri(ddContext.mContext, uriList.get(0));
			}
		}
		// Returns true whether or not a page was opened.
		return true;
	}
}
