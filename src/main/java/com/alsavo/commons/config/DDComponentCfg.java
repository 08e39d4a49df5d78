package com.alsavo.commons.config;

import android.content.Context;

import com.alsavo.resources.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * One entry of res/raw/components: the classes of a component type, its style and either the
 * parser of its list items or its view.
 */
public class DDComponentCfg {
    public String style;
    public String parser;
    public String view;
    private static Map<String, DDComponentCfg> sComponents;

    /**
     * Reads the file once, on first call, under the class lock; later calls only look up. An
     * unknown type gives null.
     */
    public static synchronized DDComponentCfg get(Context context, String type) {
        if (sComponents == null) {
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.components), "UTF-8")) {
                sComponents = new Gson().fromJson(reader, new TypeToken<Map<String, DDComponentCfg>>() {
                }.getType());
            } catch (IOException e) {
                // A raw resource that cannot be read is a build fault, so it is not recoverable
                // here.
                throw new IllegalStateException(e);
            }
        }
        return sComponents.get(type);
    }

    /** A new className through its constructor of as many parameters as args. */
    public static Object newInstance(String className, Object... args) {
        try {
            // Only public constructors count. Their order is unspecified, so two of the same arity
            // make the pick arbitrary.
            for (Constructor<?> constructor : Class.forName(className).getConstructors()) {
                if (constructor.getParameterTypes().length == args.length) {
                    // Arguments of the wrong types make this throw IllegalArgumentException, which
                    // is not wrapped.
                    return constructor.newInstance(args);
                }
            }
            // Thrown outside the catch below, so it reaches the caller as is.
            throw new IllegalArgumentException("no constructor of " + args.length + " in " + className);
        } catch (ReflectiveOperationException e) {
            // A constructor that throws lands here too, wrapped.
            throw new IllegalStateException("cannot build " + className, e);
        }
    }
}
