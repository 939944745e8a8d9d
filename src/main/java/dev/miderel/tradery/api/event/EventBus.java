package dev.miderel.tradery.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Listeners of one event type, called by {@link EventPriority}, highest first, then in registration order. */
public final class EventBus<T> {
    private record Listener<T>(EventPriority priority, Consumer<? super T> listener) {}

    private final List<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    public synchronized void register(EventPriority priority, Consumer<? super T> listener) {
        int at = 0;
        while (at < listeners.size() && listeners.get(at).priority().compareTo(priority) <= 0) at++;
        listeners.add(at, new Listener<>(priority, listener));
    }

    /** Hands {@code event} to every listener and returns it. */
    public T post(T event) {
        for (Listener<T> listener : listeners) listener.listener().accept(event);
        return event;
    }
}
