package com.alsavo.imwidget.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.imwidget.R;

/**
 * A row of an avatar and a name (layout item_avatar_name).
 */
public class IMAvatarNameVH extends BaseVH {
    public ImageView avatar;
    public TextView name;

    public IMAvatarNameVH(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        // The name uses the platform id android.R.id.text1, not an app id.
        name = (TextView) itemView.findViewById(android.R.id.text1);
    }
}
