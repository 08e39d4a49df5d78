package com.alsavo.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewGroup;

/**
 * Builds a framework view from its config: "image" shows the drawable named by value, anything
 * else shows value as text (in text_color if set); a tap opens the config's event uri.
 */
public class DDViewController {
    public static DDView getView(DDViewContext viewContext, DDViewGroup parent, final DDViewConfig config) {
        if (config == null) {
            return null;
        }
        final Context context = viewContext.getContext();
        View view;
        // Only "image" is special. Any other type, or a null one, builds a text view.
        if ("image".equals(config.type)) {
            ImageView image = new ImageView(context);
            // An unknown name gives id 0 from getIdentifier.
            image.setImageResource(context.getResources().getIdentifier(config.value, "drawable", context.getPackageName()));
            view = image;
        } else {
            TextView text = new TextView(context);
            text.setText(config.value);
            if (config.color != null) {
                text.setTextColor(config.color.getColor());
            }
            view = text;
        }
        // Any non-null event sets a listener, even an empty string. The uri is read at tap time.
        if (config.event != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DDUriController.openUri(context, config.event);
                }
            });
        }
        // Returns null only for a null config.
        return new DDView(view);
    }
}
