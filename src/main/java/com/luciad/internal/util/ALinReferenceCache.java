/*
 * Implements a map whose values are wrapped in Value objects built by the subclass's createValue
 * with the cache's reference queue, keeping each wrapper in a HashMap by key. purge drains that
 * queue and drops the entries whose wrapper was enqueued; get and put run it first, while size,
 * containsKey, keySet and the iterators read the HashMap as it stands and can still count entries
 * whose value is gone. Entry iteration instead skips wrappers whose value reads as null. onRemove
 * lets subclasses react when purge or remove drops a key.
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
 * Map whose values are held through references created by {@link #createValue}; entries whose
 * values were collected are purged on access.
 */
public abstract class ALinReferenceCache<K, V> extends AbstractMap<K, V> {

    protected interface Value<K, V> {
        K getKey();

        V getValue();
    }

    private final ReferenceQueue<? super V> fReferenceQueue = new ReferenceQueue<>();
    private final HashMap<K, Value<K, V>> references = new HashMap<>();
    private Set<Map.Entry<K, V>> entrySetView;

    protected ALinReferenceCache() {
    }

    /**
     * Starts with the mappings of the given map. putAll goes through put, so createValue runs before
     * the subclass constructor body.
     */
    protected ALinReferenceCache(Map<K, V> aMap) {
        this.putAll(aMap);
    }

    protected void onRemove(K aKey) {
    }

    @Override
    public int size() {
        return references.size();
    }

    @Override
    public boolean isEmpty() {
        return references.isEmpty();
    }

    @Override
    public V get(Object key) {
        purge();
        Value<K, V> ref = references.get(key);
        return ref != null ? ref.getValue() : null;
    }

    public void purge() {
        Value<K, V> collectedReference;
        // The cast requires every object that createValue registers with the queue to also
        // implement Value, otherwise it throws ClassCastException.
        while ((collectedReference = (Value<K, V>) fReferenceQueue.poll()) != null) {
            Value<K, V> currentReference = references.get(collectedReference.getKey());
            // The identity check stops a stale reference from removing a newer mapping: if put
            // replaced the key's wrapper, the old wrapper can still be enqueued later and must
            // leave the new one in place.
            if (currentReference == collectedReference) {
                references.remove(collectedReference.getKey());
                onRemove(collectedReference.getKey());
            }
        }
    }

    @Override
    public boolean containsKey(Object key) {
        return references.containsKey(key);
    }

    @Override
    public V put(K key, V value) {
        purge();
        Value<K, V> reference = createValue(key, value, fReferenceQueue);
        Value<K, V> oldReference = references.put(key, reference);
        // The previous value is read through its wrapper, so it is null if it was already
        // collected; replacing a key does not call onRemove.
        return oldReference != null ? oldReference.getValue() : null;
    }

    protected abstract Value<K, V> createValue(K aKey, V aValue, ReferenceQueue<? super V> aQueue);

    @Override
    public V remove(Object key) {
        Value<K, V> reference = references.remove(key);
        if (reference != null) {
            onRemove((K) key);
            return reference.getValue();
        }
        return null;
    }

    @Override
    public void clear() {
        // Unlike remove and purge, clearing calls onRemove for none of the dropped keys.
        references.clear();
    }

    @Override
    public boolean containsValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<K> keySet() {
        return references.keySet();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        Set<Map.Entry<K, V>> es = entrySetView;
        Set<Map.Entry<K, V>> set;
        if (es != null) {
            set = es;
        } else {
            // The view is created on first use and cached; it reads through to the current HashMap
            // rather than copying it.
            entrySetView = set = new EntrySetView();
        }
        return set;
    }

    private class EntrySetView extends AbstractSet<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            HashMap<K, Value<K, V>> delegateMap = references;
            Set<Map.Entry<K, Value<K, V>>> delegateEntrySet = delegateMap.entrySet();
            Iterator<Map.Entry<K, Value<K, V>>> entryIterator = delegateEntrySet.iterator();
            return new EntryIterator(entryIterator);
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
            V value = ALinReferenceCache.this.get(entry.getKey());
            // The entry is removed only when its key currently maps to a live value equal to the
            // given value; a collected value counts as absent.
            return value != null && value.equals(entry.getValue()) && ALinReferenceCache.this.remove(entry.getKey()) != null;
        }

        @Override
        public int size() {
            return ALinReferenceCache.this.size();
        }

        @Override
        public void clear() {
            references.clear();
        }
    }

    private class EntryIterator implements Iterator<Map.Entry<K, V>> {
        private final Iterator<Map.Entry<K, Value<K, V>>> delegateIterator;
        private Map.Entry<K, V> pendingEntry;

        public EntryIterator(Iterator<Map.Entry<K, Value<K, V>>> aEntryIterator) {
            delegateIterator = aEntryIterator;
        }

        @Override
        public boolean hasNext() {
            // entries whose value was collected are skipped
            while (pendingEntry == null && delegateIterator.hasNext()) {
                Map.Entry<K, Value<K, V>> delegateEntry = delegateIterator.next();
                K k = delegateEntry.getKey();
                V v = delegateEntry.getValue().getValue();
                if (v != null) {
                    // Each returned entry is a SimpleEntry copy holding a strong reference to the
                    // value, so calling setValue on it does not change the cache.
                    pendingEntry = new AbstractMap.SimpleEntry<>(k, v);
                }
            }
            return pendingEntry != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Map.Entry<K, V> nextEntry = pendingEntry;
            pendingEntry = null;
            return nextEntry;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
