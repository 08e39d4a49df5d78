/*
 * Parses audio components: each JSON object becomes a DDComponentBean whose item is a
 * DDContentBean built from that object. The preview and hide-mode flags do not change the result.
 * Every item is drawn by a new DDComponentAudioNew built with the parser's viewConfig. With one
 * view type, 0, every position shares that single view kind.
 */
package com.alsavo.audiodetail.component;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import org.json.JSONObject;

public class DDParseDataAudio extends DDBaseParser {

	public DDParseDataAudio(DDComponentStyleAudio cfg) {
		super(cfg);
	}

	@Override
	public Object _parseData(JSONObject o, boolean isPreview, boolean isHideMode) {
		DDComponentBean componentBean = new DDComponentBean();
		componentBean.item = new DDContentBean(o);
		return componentBean;
	}

	@Override
	public Object _getItemView(DDViewContext context, DDViewGroup parent, int viewType, Object obj) {
		return new DDComponentAudioNew(context, parent, viewConfig);

	}

	@Override
	protected int _getViewTypeCount() {
		return 1;
	}

	@Override
	protected int _getViewType(int position) {
		return 0;
	}

}
