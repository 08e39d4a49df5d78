package com.alsavo.baseui.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @InjectByName fields of a target (its superclasses' included) with the views under a
 * root whose id names equal the field names; a field whose view is not there keeps its value.
 */
public class Injection {
    public static void init(Activity activity) {
        init(activity, activity.getWindow().getDecorView());
    }

    public static void init(Object target, View root) {
        // Stops before Object, so fields declared in any superclass of the target are filled too.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectByName.class)) {
                    continue;
                }
                // The field name is looked up as an id in the app's package. 0 means no such id
                // exists.
                int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
                View view = id == 0 ? null : root.findViewById(id);
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        // A view whose type the field cannot hold throws IllegalArgumentException,
                        // which is not caught.
                        field.set(target, view);
                    } catch (IllegalAccessException e) {
                        // Rethrown unchecked so callers need no try block.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Same as init(target, root). */
    public static void init2(Object target, View root) {
        init(target, root);
    }
}
