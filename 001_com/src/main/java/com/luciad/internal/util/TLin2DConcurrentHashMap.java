/*
 * Maps a pair of keys to a value: each first key owns a concurrent queue of tuples pairing a
 * second key with its value. get reads without locking and scans that queue linearly, while put is
 * synchronized, so writers run one at a time.
 */
package com.luciad.internal.util;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TLin2DConcurrentHashMap<T, U, V> {
    // For each first key there exists a queue that stores tuples with the second key and value.
    static class Tuple<X, Y> implements Map.Entry<X, Y> {
        X x;
        Y y;

        public Tuple(X x, Y y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Equality and hash use only the second key, which lets put find the tuple to replace by
         * comparing a fresh tuple with the stored ones.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (other == null) {
                return false;
            }
            return x.equals(((Tuple) other).x);
        }

        @Override
        public int hashCode() {
            return x.hashCode();
        }

        @Override
        public X getKey() {
            return x;
        }

        @Override
        public Y getValue() {
            return y;
        }

        @Override
        public Y setValue(Y aValue) {
            Y result = y;
            y = aValue;
            return result;
        }

        @Override
        public String toString() {
            return x + "," + y;
        }
    }

    private ConcurrentHashMap<T, ConcurrentLinkedQueue<Tuple<U, V>>> tuplesByFirstKey = new ConcurrentHashMap<>(16, 0.75f, 2);

    public V get(T aFirstKey, U aSecondKey) {
        ConcurrentLinkedQueue<Tuple<U, V>> queue = tuplesByFirstKey.get(aFirstKey);
        if (queue == null)
            return null;
        for (Tuple<U, V> tuple : queue) {
            if (tuple.x.equals(aSecondKey)) {
                return tuple.y;
            }
        }

        // Null also comes back when the second key is absent, so a stored null value looks the
        // same as a missing entry.
        return null;
    }

    public synchronized V put(T aFirstKey, U aSecondKey, V aValue) {
        Tuple<U, V> tuple = new Tuple<U, V>(aSecondKey, aValue);
        ConcurrentLinkedQueue<Tuple<U, V>> queue = tuplesByFirstKey.get(aFirstKey);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<Tuple<U, V>>();
            queue.add(tuple);
            // The queue goes into the map only after it holds the tuple, so a reader that finds
            // the queue also finds that tuple.
            tuplesByFirstKey.put(aFirstKey, queue);
            return null;
        }
        V result = null;
        for (Iterator<Tuple<U, V>> iterator = queue.iterator(); iterator.hasNext(); ) {
            Tuple<U, V> t = iterator.next();
            if (t.equals(tuple)) {
                // Adding the replacement before removing the old tuple keeps the second key in the
                // queue throughout; put(a, 1, "x") then put(a, 1, "y") returns "x" and leaves only
                // (1, "y").
                queue.add(tuple);
                iterator.remove();
                return t.getValue();
            }
        }

        queue.add(tuple);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        for (java.util.Map.Entry<T, ConcurrentLinkedQueue<Tuple<U, V>>> entry1 : tuplesByFirstKey.entrySet()) {
            for (Tuple<U, V> entry2 : tuplesByFirstKey.get(entry1.getKey())) {
                buffer.append(entry1.getKey()).append(',').append(entry2.x).append(" -> ").append(entry2.y).append("\n");
            }
        }
        return buffer.toString();
    }

}
