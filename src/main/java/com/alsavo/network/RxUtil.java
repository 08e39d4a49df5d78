/*
 * Builds FlowableTransformers that either run work on io and deliver it on the main thread, or end
 * a stream when an Activity or Fragment is destroyed. Each bind method turns a lifecycle callback
 * into a Flowable that emits on destruction and passes it to until, which applies takeUntil. When
 * no Activity or FragmentManager is found, they fall back to Flowable.never, so the stream is
 * never cut. Each subscription registers its own callback and removes it on cancel.
 */
package com.alsavo.network;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alsavo.base.context.DDApplication;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Transformers for the app's Rx streams.
 */
public class RxUtil {

    /** Works on the io scheduler and delivers on the main thread. */
    public static <T> FlowableTransformer<T, T> scheduler() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn moves the upstream subscription and its work to io; observeOn then
                // hands each item to the main thread.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Ends the stream when the Activity behind the context is destroyed. */
    public static <T> FlowableTransformer<T, T> bindUntilDestroy(Context context) {
        // Unwraps wrappers such as ContextThemeWrapper until an Activity or a non-wrapper Context
        // is reached. An Application context ends the loop with no Activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return until(Flowable.never());
        }
        final Activity activity = (Activity) context;
        return until(Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(final FlowableEmitter<Object> emitter) {
                // An Activity that is already destroyed would never call back, so the end signal
                // is sent at once.
                if (activity.isDestroyed()) {
                    emitter.onNext(activity);
                    return;
                }
                final Application.ActivityLifecycleCallbacks callbacks = new DDApplication.ActivityCallbacks() {
                    @Override
                    public void onActivityDestroyed(Activity a) {
                        // Callbacks arrive for every Activity of the app; only the bound one ends
                        // the stream.
                        if (a == activity) {
                            emitter.onNext(a);
                        }
                    }
                };
                activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
                // takeUntil cancels after the first signal, and disposing downstream also cancels.
                // Either way the callback is unregistered, so it does not stay on the Application.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
                    }
                });
            }
        }, BackpressureStrategy.LATEST));
    }

    /** Ends the stream when the fragment is destroyed. */
    public static <T> FlowableTransformer<T, T> bindUntilDestroy(final Fragment fragment) {
        final FragmentManager manager = fragment.getFragmentManager();
        // A fragment with no FragmentManager cannot be watched, so the stream then runs unbounded.
        if (manager == null) {
            return until(Flowable.never());
        }
        return until(Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(final FlowableEmitter<Object> emitter) {
                final FragmentManager.FragmentLifecycleCallbacks callbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                        if (f == fragment) {
                            emitter.onNext(f);
                        }
                    }
                };
                // false: only fragments of this manager are reported, not those of child managers.
                manager.registerFragmentLifecycleCallbacks(callbacks, false);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        manager.unregisterFragmentLifecycleCallbacks(callbacks);
                    }
                });
            }
        }, BackpressureStrategy.LATEST));
    }

    private static <T> FlowableTransformer<T, T> until(final Flowable<Object> destroyed) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.takeUntil(destroyed);
            }
        };
    }
}
