/*
 * Callback pair through which DDMap reports one location fix or a failure text.
 */
package com.alsavo.map.callback;

import com.alsavo.map.bean.DDLocationInfo;

public interface DDLocationListener {
    void onGetLocation(DDLocationInfo info);

    void onLocationFail(String error);
}
