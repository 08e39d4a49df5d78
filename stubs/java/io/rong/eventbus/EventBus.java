package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM kit's event bus. post(event) calls, on every registered subscriber, each
 * public method named onEvent* with one parameter that accepts the event: onEventMainThread on the
 * main thread, the others on the posting thread. Registering twice keeps one entry.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        // Registering the same subscriber twice is silently ignored here, whereas the library's
        // bus throws an exception.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        for (final Object subscriber : subscribers) {
            for (final Method m : subscriber.getClass().getMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (!m.getName().startsWith("onEvent") || params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                // onEventBackgroundThread and onEventAsync methods run on the posting thread here,
                // whereas the library moves them off it.
                if (m.getName().equals("onEventMainThread") && Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscriber, m, event);
                        }
                    });
                } else {
                    invoke(subscriber, m, event);
                }
            }
        }
    }

    private void invoke(Object subscriber, Method m, Object event) {
        if (!subscribers.contains(subscriber)) return;
        try {
            m.setAccessible(true);
            m.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
