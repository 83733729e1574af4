/*
 * Holds one process-wide instance that maps each key to a copy-on-write listener list, so services
 * and screens can exchange progress and stop signals by key.
 */
package com.gardavia.photoslide.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts a keyed value to every listener registered for that key, on the posting thread.
 */
public class EventBus {
    public interface Listener {
        void onEvent(Object value);
    }

    static final EventBus instance = new EventBus();
    final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(String key, Listener listener) {
        // computeIfAbsent creates one list per key even when two threads register at once; the
        // same listener added twice is called twice per post.
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregister(String key, Listener listener) {
        List<Listener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String key, Object value) {
        List<Listener> list = listeners.get(key);
        if (list != null) {
            // A key with no listeners posts nothing; the snapshot lets a listener unregister
            // itself while it is being called.
            for (Listener listener : new ArrayList<>(list)) {
                listener.onEvent(value);
            }
        }
    }
}
