/*
 * Maps each key to a Value that a subclass creates in createValue and registers with one shared
 * ReferenceQueue, so the value can be garbage collected. get and put first purge the queue, which
 * drops the entries whose values were collected and calls onRemove for each one. size, isEmpty,
 * containsKey, clear and keySet read the map without purging, so they can count entries whose
 * value is already gone. Iterating over entrySet skips those entries, and containsValue is not
 * supported.
 */
package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Convenient implementation of a reference cache based on weak or soft references
 * <p/>
 * The most important aspect of this cache is that it purges all entries that have been removed by the GC.
 * Purging is invoked by {@link #get(Object)} and {@link #put(Object, Object)}.
 */
public abstract class ALinReferenceCache<K, V> extends AbstractMap<K, V> {

    /**
     * Whatever createValue returns is also the Reference registered with the queue, because purge
     * casts what the queue yields back to Value.
     */
    protected static interface Value<K, V> {
        K getKey();

        V getValue();
    }

    private final ReferenceQueue<? super V> fReferenceQueue = new ReferenceQueue<>();
    /**
     * Maps each key to its reference wrapper; a value whose referent has been collected stays here
     * until purge runs.
     */
    private final HashMap<K, Value<K, V>> referenceMap = new HashMap<>();

    protected ALinReferenceCache() {
    }


    /**
     * AbstractMap.putAll calls put, and therefore createValue, from this constructor, before the
     * subclass's fields are set.
     */
    protected ALinReferenceCache(Map<K, V> aMap) {
        this.putAll(aMap);
    }

    /**
     * Hook called after an entry leaves the map through purge or remove; clear and the key set
     * view do not call it.
     */
    protected void onRemove(K aKey) {

    }

    @Override
    public int size() {
        // Must not be purged
        return referenceMap.size();
    }

    @Override
    public boolean isEmpty() {
        // Must  not be purged
        return referenceMap.isEmpty();
    }

    @Override
    public V get(Object aKey) {
        purge();
        Value<K, V> ref = referenceMap.get(aKey);
        // Also returns null when the key is mapped but its value has already been collected.
        return ref != null ? ref.getValue() : null;
    }

    /**
     * Polls until the queue is empty, so each call handles every reference collected so far.
     */
    public void purge() {
        Value<K, V> collectedReference;
        while ((collectedReference = (Value<K, V>) fReferenceQueue.poll()) != null) {
            Value<K, V> currentReference = referenceMap.get(collectedReference.getKey());
            // The key is removed only if the queued reference is still the current mapping. For
            // example, after put("a", v1) and then put("a", v2), the collected v1 reference leaves
            // the v2 entry in place.
            if (currentReference == collectedReference) {
                referenceMap.remove(((Value<K, V>) collectedReference).getKey());
                onRemove(((Value<K, V>) collectedReference).getKey());
            }
        }
    }

    @Override
    public boolean containsKey(Object aKey) {
        //must not be purged
        return referenceMap.containsKey(aKey);
    }

    @Override
    public V put(K aKey, V aValue) {
        purge();

        Value<K, V> reference = createValue(aKey, aValue, fReferenceQueue);

        Value<K, V> oldReference = referenceMap.put(aKey, reference);
        // Returns null when there was no mapping or when the old value has already been collected.
        return oldReference != null ? oldReference.getValue() : null;
    }

    protected abstract Value<K, V> createValue(K aKey, V aValue, ReferenceQueue<? super V> aReferenceQueue);

    @Override
    public V remove(Object aKey) {
        Value<K, V> reference = referenceMap.remove(aKey);
        if (reference != null) {
            // onRemove runs only if the key was mapped, even when that entry's value has already
            // been collected.
            onRemove((K) aKey);
            return reference.getValue();
        }
        return null;
    }

    @Override
    public void clear() {
        //must not be purged
        referenceMap.clear();
    }

    @Override
    public boolean containsValue(Object aValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<K> keySet() {
        // Returns the backing map's live key set, so removing keys through it bypasses onRemove
        // and it can hold keys whose values have been collected.
        return referenceMap.keySet();
    }


    private Set<Map.Entry<K, V>> entrySetView;

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        Set<Map.Entry<K, V>> es = entrySetView;
        // The view is created on first use and reused after that; it reads the backing map live.
        return (es != null) ? es : (entrySetView = new EntrySetView());
    }


    private class EntrySetView extends AbstractSet<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            HashMap<K, Value<K, V>> delegateMap = referenceMap;
            Set<Map.Entry<K, Value<K, V>>> delegateEntrySet = delegateMap.entrySet();
            Iterator<Map.Entry<K, Value<K, V>>> entryIterator = delegateEntrySet.iterator();
            final EntryIterator iterator = new EntryIterator(entryIterator);
            return iterator;

        }

        @Override
        public boolean contains(Object o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            Value<K, V> ref = referenceMap.get(entry.getKey());
            V v = ref != null ? ref.getValue() : null;
            // Only removes the entry when the live value equals the entry's value; an entry whose
            // value was collected never matches.
            if (v == null || !v.equals(entry.getValue())) {
                return false;
            }
            ALinReferenceCache.this.remove(entry.getKey());
            return true;
        }

        @Override
        public int size() {
            return ALinReferenceCache.this.size();
        }

        @Override
        public void clear() {
            // Clears the backing map directly, without calling onRemove.
            referenceMap.clear();
        }
    }

    private class EntryIterator implements Iterator<Map.Entry<K, V>> {
        private final Iterator<Map.Entry<K, Value<K, V>>> sourceIterator;
        private Map.Entry<K, V> pendingEntry;

        public EntryIterator(Iterator<Entry<K, Value<K, V>>> aEntryIterator) {
            sourceIterator = aEntryIterator;
        }

        @Override
        public boolean hasNext() {
            // Loops past entries whose referent is gone and keeps the first live one in
            // pendingEntry, so repeated calls to hasNext do not advance.
            while (pendingEntry == null && sourceIterator.hasNext()) {
                Entry<K, Value<K, V>> delegateEntry = sourceIterator.next();
                K k = delegateEntry.getKey();
                V v = delegateEntry.getValue().getValue();
                if (v != null) {
                    // A copy is returned, so calling setValue on it does not change the cache.
                    pendingEntry = new AbstractMap.SimpleEntry<K, V>(k, v);
                }
            }
            return pendingEntry != null;
        }

        @Override
        public Entry<K, V> next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Entry<K, V> nextEntry = pendingEntry;
            pendingEntry = null;
            return nextEntry;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Entry with a settable value.
     */
    private static class MutableEntry<K, V> implements Entry<K, V> {
        private final K key;
        private V value;

        public MutableEntry(K aK, V aV) {
            key = aK;
            value = aV;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V aValue) {
            V oldValue = value;
            value = aValue;
            return oldValue;
        }
    }

}
