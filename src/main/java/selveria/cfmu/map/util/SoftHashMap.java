/*
 * Keeps each value in a SoftValue that remembers its key and is registered with a shared queue.
 * When the collector clears a value, it enqueues the reference. expungeCleared runs at the start
 * of each access and removes the matching entries. Until then, an entry can still be present with
 * a cleared value, so get may return null for a key that size counts.
 */
package selveria.cfmu.map.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A cache map whose values are held softly: the garbage collector may drop a value when memory
 * runs short, and the entry then disappears from the map.
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, SoftValue<K, V>> entries = new HashMap<K, SoftValue<K, V>>();
    private final ReferenceQueue<V> queue = new ReferenceQueue<V>();

    @Override
    public V get(Object aKey) {
        expungeCleared();
        SoftValue<K, V> reference = entries.get(aKey);
        return reference == null ? null : reference.get();
    }

    @Override
    public V put(K aKey, V aValue) {
        expungeCleared();
        SoftValue<K, V> old = entries.put(aKey, new SoftValue<K, V>(aKey, aValue, queue));
        // The old value is returned only if it has not been collected yet.
        return old == null ? null : old.get();
    }

    @Override
    public V remove(Object aKey) {
        expungeCleared();
        SoftValue<K, V> old = entries.remove(aKey);
        return old == null ? null : old.get();
    }

    @Override
    public void clear() {
        entries.clear();
        expungeCleared();
    }

    @Override
    public int size() {
        expungeCleared();
        return entries.size();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        expungeCleared();
        Set<Map.Entry<K, V>> result = new HashSet<Map.Entry<K, V>>();
        for (Map.Entry<K, SoftValue<K, V>> entry : entries.entrySet()) {
            V value = entry.getValue().get();
            if (value != null) {
                // The set is a snapshot of the values still reachable; changing it does not change
                // the map.
                result.add(new SimpleEntry<K, V>(entry.getKey(), value));
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void expungeCleared() {
        SoftValue<K, V> cleared;
        while ((cleared = (SoftValue<K, V>) queue.poll()) != null) {
            // The identity check matters after a key is put again: the old cleared reference must
            // not remove the newer entry. For example, put(k, a) then put(k, b); a is collected,
            // and k still maps to b.
            if (entries.get(cleared.key) == cleared) {
                entries.remove(cleared.key);
            }
        }
    }

    private static final class SoftValue<K, V> extends SoftReference<V> {
        private final K key;

        private SoftValue(K aKey, V aValue, ReferenceQueue<V> aQueue) {
            super(aValue, aQueue);
            key = aKey;
        }
    }
}
