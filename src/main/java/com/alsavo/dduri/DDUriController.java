/*
 * Keeps a static map from host to handler, filled by register. All openUri overloads end in the
 * four-argument String form. That form handles the back host itself, looks up the handler, and
 * tries to dispatch by path to a matching public method of the handler's class through reflection
 * before falling back to the handler's own openUri. Exceptions a handler throws reach the caller
 * unchecked.
 */
package com.alsavo.dduri;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.DDLog;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes alsavo://HOST/PATH?QUERY to the DDUriContext registered for HOST: a public method named
 * PATH ('/' as '_') taking (DDContext, Map, DDUriCallback, Object) gets the query map, one taking
 * (DDContext, Uri, DDUriCallback, Object) gets the uri, else openUri runs. alsavo://back finishes
 * the current Activity.
 */
public class DDUriController {
    private static final String TAG = "DDUriController";
    /**
     * Shared by all callers and keyed by host.
     */
    private static final Map<String, DDUriContext> sContexts = new HashMap<>();

    public static void register(String host, DDUriContext context) {
        // Registering a host again replaces its earlier handler.
        sContexts.put(host, context);
    }

    public static DDUriContext getUriContext(String host) {
        return sContexts.get(host);
    }

    public static Object openUri(Context context, String uri) {
        return openUri(context, uri, null, null);
    }

    public static Object openUri(Context context, String uri, DDUriCallback callback) {
        return openUri(context, uri, callback, null);
    }

    public static Object openUri(Context context, Uri uri, DDUriCallback callback, Object attach) {
        return openUri(context, uri.toString(), callback, attach);
    }

    public static Object openUri(Context context, String uriString, DDUriCallback callback, Object attach) {
        Uri uri = Uri.parse(uriString);
        String host = uri.getHost();
        // Checked before the map, so a handler registered for back is never reached.
        if ("back".equals(host)) {
            Activity current = DDApplication.getCurrentActivity();
            if (current != null) {
                current.finish();
            }
            return null;
        }
        DDUriContext uriContext = sContexts.get(host);
        if (uriContext == null) {
            // With no callback, the caller only sees the null return.
            DDLog.e(TAG, "no handler for ", uriString);
            if (callback != null) {
                callback.error(new DDException("no handler for " + uriString));
            }
            return null;
        }
        DDContext ddContext = new DDContext(context);
        // Slashes at both ends are stripped and inner ones become underscores: "/user/detail/"
        // gives "user_detail"; no path gives "".
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "").replace('/', '_');
        try {
            if (!TextUtils.isEmpty(path)) {
                for (Method method : uriContext.getClass().getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    // Only the name, the count and the first parameter type are checked;
                    // getMethods has no set order, so among several matching overloads any one may
                    // be called.
                    if (method.getName().equals(path) && types.length == 4 && types[0] == DDContext.class) {
                        // A second parameter of type Uri gets the uri itself; any other type gets
                        // the query map.
                        Object arg = types[1] == Uri.class ? uri : DDUriParser.getParamsMap(uri);
                        return method.invoke(uriContext, ddContext, arg, callback, attach);
                    }
                }
            }
            // Also runs for an empty path or when no method name matches.
            return uriContext.openUri(ddContext, uri, callback, attach);
        } catch (InvocationTargetException e) {
            // Unwraps the handler's own exception, wrapping it only when it is checked.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
