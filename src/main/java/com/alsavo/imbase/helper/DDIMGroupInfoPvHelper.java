/*
 * Supplies the Group info for a given group id, returned directly.
 */
package com.alsavo.imbase.helper;

import io.rong.imlib.model.Group;

public interface DDIMGroupInfoPvHelper extends DDIMHelper {
    Group getGroupInfo(String groupId);
}
