/*
 * Returns one canonical instance for each group of equal values, like `String.intern`, while
 * letting the garbage collector drop entries that are no longer referenced elsewhere.
 */
package com.luciad.internal.fusion.core;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class WeakInternPool<T> {
    private final Map<T, WeakReference<T>> cache = new WeakHashMap<>();

    public T get(T obj) {
        // The map is locked because `WeakHashMap` is not synchronized.
        synchronized (cache) {
            T result = null;
            WeakReference<T> ref = cache.get(obj);
            if (ref != null) {
                result = ref.get();
            }
            // A reference that has already been cleared counts as absent, so `obj` takes its
            // place.
            if (result == null) {
                // The value is held weakly as well, because a strong value would keep its own key
                // reachable and the entry would never be removed.
                cache.put(obj, new WeakReference<>(obj));
                result = obj;
            }
            return result;
        }
    }
}
