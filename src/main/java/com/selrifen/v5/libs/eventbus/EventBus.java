/*
 * Tagged event bus. register finds the @Subscriber methods of an object; post(event, tag) calls,
 * on the main thread, every registered method with that tag whose parameter takes the event.
 * Subscribers are held weakly, so a screen that never unregisters is dropped once it is gone.
 */
package com.selrifen.v5.libs.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Subscriptions form one flat list of weak subscriber, method and tag. register and unregister
 * lock the bus. post copies the matching entries while locked and invokes them after releasing the
 * lock, so a handler may register or unregister without deadlock.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    private static final class Subscription {
        final WeakReference<Object> subscriber;
        final Method method;
        final String tag;

        Subscription(Object subscriber, Method method, String tag) {
            this.subscriber = new WeakReference<>(subscriber);
            this.method = method;
            this.tag = tag;
        }
    }

    public synchronized void register(Object subscriber) {
        // Clears this subscriber's earlier entries first, so registering twice does not deliver
        // each event twice.
        unregister(subscriber);
        // Walks up the superclasses, so annotated methods declared in a parent class are found as
        // well.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                // Annotated methods with zero or several parameters are skipped without any error.
                if (annotation != null && method.getParameterTypes().length == 1) {
                    // Needed so private annotated methods can be invoked.
                    method.setAccessible(true);
                    mSubscriptions.add(new Subscription(subscriber, method, annotation.tag()));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
            Object registered = mSubscriptions.get(i).subscriber.get();
            // Also drops entries whose subscriber has been garbage collected.
            if (registered == null || registered == subscriber) {
                mSubscriptions.remove(i);
            }
        }
    }

    public void post(final Object event, final String tag) {
        // Off the main thread, including threads with no looper, the post is re-queued onto the
        // main looper and this call returns before any delivery happens.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> post(event, tag));
            return;
        }
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : mSubscriptions) {
                // Tags are compared with equals, so posting with a null tag reaches nobody.
                if (s.tag.equals(tag) && accepts(s.method.getParameterTypes()[0], event)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            Object subscriber = s.subscriber.get();
            if (subscriber == null) {
                continue;
            }
            try {
                s.method.invoke(subscriber, event);
            } catch (ReflectiveOperationException e) {
                // A handler's own exception arrives wrapped in InvocationTargetException. Its
                // cause is rethrown, and the remaining targets are skipped.
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    private static boolean accepts(Class<?> type, Object event) {
        if (event == null) {
            // A null event goes to every method under the tag whose parameter is not a primitive,
            // because invoke cannot unbox null.
            return !type.isPrimitive();
        }
        // isInstance is always false for a primitive type, so three primitives are mapped to their
        // boxed classes. For example, posting Integer 5 reaches a method taking int. Other
        // primitive parameters never match.
        if (type == boolean.class) return event instanceof Boolean;
        if (type == int.class) return event instanceof Integer;
        if (type == long.class) return event instanceof Long;
        return type.isInstance(event);
    }
}
