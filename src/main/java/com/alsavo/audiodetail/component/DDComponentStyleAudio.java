/*
 * Audio component style whose only override, getMappingComponentCfg, returns the superclass result
 * unchanged.
 */
package com.alsavo.audiodetail.component;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v3.config.DDComponentStyleBase;

public class DDComponentStyleAudio extends DDComponentStyleBase {
	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		return super.getMappingComponentCfg(context);
	}
}
