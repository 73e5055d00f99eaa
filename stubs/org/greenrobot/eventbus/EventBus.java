// Stand-in for the tag-aware EventBus variant the sound-box module subscribes to: post(event) calls,
// on the main thread (ThreadMode.MAIN), each registered object's public @Subscribe methods whose tags
// contain the event's tag. Registering the same object twice is refused, as in greenrobot's bus.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscribers.contains(subscriber)) {
            throw new IllegalStateException("Subscriber " + subscriber.getClass() + " already registered");
        }
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final MessageEvent<?> event) {
        for (final Object subscriber : subscribers) {
            for (final Method method : subscriber.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || !Arrays.asList(subscribe.tags()).contains(event.getTag())) {
                    continue;
                }
                Runnable delivery = () -> {
                    if (subscribers.contains(subscriber)) {
                        invoke(method, subscriber, event);
                    }
                };
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    delivery.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(delivery);
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // A subscriber's exception is rethrown to the poster, whereas greenrobot's EventBus by
            // default logs it and posts a SubscriberExceptionEvent.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
