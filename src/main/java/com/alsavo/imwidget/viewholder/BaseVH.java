/*
 * Shared base type for the module's RecyclerView view holders.
 */
package com.alsavo.imwidget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseVH extends RecyclerView.ViewHolder {
    public BaseVH(View itemView) {
        super(itemView);
    }
}
