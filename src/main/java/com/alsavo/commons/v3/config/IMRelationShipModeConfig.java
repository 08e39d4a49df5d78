package com.alsavo.commons.v3.config;

import com.alsavo.commons.config.DDConfig;

/**
 * How members relate (app_config "relationship_mode"): "wechat", friends by request and accept
 * (the default), or "follow", fans and follows.
 */
public class IMRelationShipModeConfig {
    public static boolean wechat() {
        // Any mode but "follow", including none, gives true.
        return !"follow".equals(DDConfig.appConfig.relationshipMode);
    }
}
