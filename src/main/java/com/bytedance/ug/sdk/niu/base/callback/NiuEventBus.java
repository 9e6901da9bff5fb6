/*
 * Keeps a static concurrent map from each registered listener to its event class, which
 * eventTypeOf works out once at register time. post walks that map. A throwable from one listener
 * is caught and logged, so the remaining listeners still get the event. The lifecycle form of
 * register removes the listener in its owner's onDestroy.
 */
package com.bytedance.ug.sdk.niu.base.callback;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-process event bus. post() hands the event, on the posting thread, to every listener whose
 * event type it is an instance of. A listener's type is its EventListener type argument; a raw
 * listener is typed by the one-event handler method it declares beside onCall.
 */
public class NiuEventBus {

    private static final String TAG = "NiuEventBus";

    /**
     * The listener is the key, so registering it twice only overwrites its entry and it still gets
     * one call per post.
     */
    private static final Map<EventListener, Class<?>> LISTENERS = new ConcurrentHashMap<>();

    public static void register(EventListener listener) {
        if (listener != null) {
            LISTENERS.put(listener, eventTypeOf(listener));
        }
    }

    /**
     * The listener stays registered until the owner is destroyed.
     */
    public static void register(LifecycleOwner owner, final EventListener listener) {
        // A destroyed owner never sends onDestroy again, so registering at that point would leave
        // the listener in the map for good.
        if (owner == null || listener == null
                || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        register(listener);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner source) {
                unregister(listener);
            }
        });
    }

    public static void unregister(EventListener listener) {
        if (listener != null) {
            LISTENERS.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public static void post(Object event) {
        if (event == null) {
            return;
        }
        for (Map.Entry<EventListener, Class<?>> entry : LISTENERS.entrySet()) {
            if (!entry.getValue().isInstance(event)) {
                continue;
            }
            try {
                entry.getKey().onCall(event);
            } catch (Throwable t) {
                NiuLogger.e(TAG, "listener failed on " + event.getClass().getSimpleName(), t);
            }
        }
    }

    private static Class<?> eventTypeOf(EventListener listener) {
        // Walks up the superclass chain, since a superclass may be the one that implements the
        // typed EventListener. A type argument that is not a plain class, such as a type variable,
        // is passed over.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == EventListener.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        // getDeclaredMethods returns methods in no set order, so when several one-parameter
        // methods qualify, which one becomes the type is not defined.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!method.isSynthetic() && !Modifier.isStatic(method.getModifiers())
                    && params.length == 1 && params[0] != Object.class && !"onCall".equals(method.getName())) {
                return params[0];
            }
        }
        // Object.class accepts every non-null event, so such a listener receives all posts.
        return Object.class;
    }
}
