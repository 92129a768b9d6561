/*
 * Presents a native string-keyed map of viewing group layer entries as a java.util.Map, with every
 * operation forwarded to S100_PortrayalJNI using the address in swigCPtr. Lookup, replacement and
 * removal all start with find, which yields a native-backed Iterator that is compared against a
 * fresh end() to tell a hit from a miss. New keys are inserted with putUnchecked and found entries
 * are erased with removeUnchecked. entrySet walks from begin() to end() with getNextUnchecked and
 * wraps each position in a Map.Entry whose reads and writes go straight to the native map. Call
 * delete when done; afterwards the address is 0.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PortrayalCatalogViewingGroupLayerEntryMap extends AbstractMap<String, PortrayalCatalogViewingGroupLayerEntry> {
    /**
     * Native address of the wrapped map; it is 0 after delete.
     */
    private transient long swigCPtr;
    /**
     * When true, delete frees the native map; a wrapper built with cMemoryOwn false only borrows
     * it.
     */
    protected transient boolean swigCMemOwn;

    protected PortrayalCatalogViewingGroupLayerEntryMap(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Gives the address to pass to JNI calls, or 0 for a null map.
     */
    protected static long getCPtr(PortrayalCatalogViewingGroupLayerEntryMap obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Hands ownership to the caller: it throws unless this wrapper owns its memory, and it clears
     * the flag before delete so that delete only zeroes swigCPtr without freeing. It returns the
     * address, or 0 for null.
     */
    protected static long swigRelease(PortrayalCatalogViewingGroupLayerEntryMap obj) {
        long ptr = 0;
        if (obj != null) {
            if (!obj.swigCMemOwn)
                throw new RuntimeException("Cannot release ownership as memory is not owned");
            ptr = obj.swigCPtr;
            obj.swigCMemOwn = false;
            obj.delete();
        }
        return ptr;
    }

    /**
     * A second call sees swigCPtr 0 and does nothing, so the native map is freed at most once, and
     * only if this wrapper owns it.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                S100_PortrayalJNI.delete_PortrayalCatalogViewingGroupLayerEntryMap(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * The count comes from the native side through sizeImpl, so no entries are walked.
     */
    @Override
    public int size() {
        return sizeImpl();
    }

    @Override
    public boolean containsKey(Object key) {
        // A key that is not a String, including null, cannot be in this map, so the answer is
        // false without a native call.
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    @Override
    public PortrayalCatalogViewingGroupLayerEntry get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // When the key is absent, find returns the end position, so isNot(end()) is false.
        Iterator it = find((String) key);
        if (it.isNot(end())) {
            return it.getValue();
        }
        return null;
    }

    @Override
    public PortrayalCatalogViewingGroupLayerEntry put(String key, PortrayalCatalogViewingGroupLayerEntry value) {
        // When the key exists, its slot is overwritten through the iterator and the value read
        // before the overwrite is returned; otherwise the pair is inserted and null is returned,
        // as Map.put requires.
        Iterator it = find(key);
        if (it.isNot(end())) {
            PortrayalCatalogViewingGroupLayerEntry tmp = it.getValue();
            it.setValue(value);
            return tmp;
        } else {
            // This is reached only after find reported the key missing, so putUnchecked never
            // meets an existing key here.
            putUnchecked(key, value);
            return null;
        }
    }

    @Override
    public PortrayalCatalogViewingGroupLayerEntry remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator it = find((String) key);
        if (it.isNot(end())) {
            // The value is read before removeUnchecked erases the entry the iterator points at.
            PortrayalCatalogViewingGroupLayerEntry tmp = it.getValue();
            removeUnchecked(it);
            return tmp;
        }

        return null;
    }

    @Override
    public Set<Map.Entry<String, PortrayalCatalogViewingGroupLayerEntry>> entrySet() {
        // Each call builds a new HashSet snapshot. Adding to or removing from the set leaves the
        // map unchanged, but getValue and setValue on an entry act on the native map. The
        // anonymous entries keep Object identity equality, so every one is added: a map with 3
        // keys gives a set of 3 entries.
        Set<Map.Entry<String, PortrayalCatalogViewingGroupLayerEntry>> set = new HashSet<Map.Entry<String, PortrayalCatalogViewingGroupLayerEntry>>();
        Iterator it = begin();
        Iterator end = end();
        while (it.isNot(end)) {
            // init binds the entry to the iterator for the current position. The loop then
            // replaces it with a new object rather than advancing it, so each entry keeps its own
            // position.
            Map.Entry<String, PortrayalCatalogViewingGroupLayerEntry> entry = new Map.Entry<String, PortrayalCatalogViewingGroupLayerEntry>() {
                private Iterator iterator;

                final Map.Entry<String, PortrayalCatalogViewingGroupLayerEntry> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                @Override
                public String getKey() {
                    return iterator.getKey();
                }

                @Override
                public PortrayalCatalogViewingGroupLayerEntry getValue() {
                    return iterator.getValue();
                }

                @Override
                public PortrayalCatalogViewingGroupLayerEntry setValue(PortrayalCatalogViewingGroupLayerEntry value) {
                    PortrayalCatalogViewingGroupLayerEntry tmp = iterator.getValue();
                    iterator.setValue(value);
                    return tmp;
                }
            }.init(it);
            set.add(entry);
            // The step is taken only after isNot(end) has confirmed that it is not at the end.
            it = it.getNextUnchecked();
        }
        return set;
    }

    public PortrayalCatalogViewingGroupLayerEntryMap() {
        this(S100_PortrayalJNI.new_PortrayalCatalogViewingGroupLayerEntryMap__SWIG_0(), true);
    }

    /**
     * This asks the native side for a copy of other, passing 0 if other is null, and this wrapper
     * owns the result.
     */
    public PortrayalCatalogViewingGroupLayerEntryMap(PortrayalCatalogViewingGroupLayerEntryMap other) {
        this(S100_PortrayalJNI.new_PortrayalCatalogViewingGroupLayerEntryMap__SWIG_1(PortrayalCatalogViewingGroupLayerEntryMap.getCPtr(other), other), true);
    }

    @Override
    public boolean isEmpty() {
        return S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_isEmpty(swigCPtr, this);
    }

    @Override
    public void clear() {
        // Without this override, AbstractMap.clear would clear only the entrySet snapshot and
        // leave the native map untouched.
        S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_clear(swigCPtr, this);
    }

    /**
     * Each of find, begin and end returns a new owning Iterator, so two end() results are compared
     * with isNot, never with ==.
     */
    private Iterator find(String key) {
        return new Iterator(S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_find(swigCPtr, this, key), true);
    }

    private Iterator begin() {
        return new Iterator(S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_begin(swigCPtr, this), true);
    }

    private Iterator end() {
        return new Iterator(S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_end(swigCPtr, this), true);
    }

    private int sizeImpl() {
        return S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_sizeImpl(swigCPtr, this);
    }

    private boolean containsImpl(String key) {
        return S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_containsImpl(swigCPtr, this, key);
    }

    private void putUnchecked(String key, PortrayalCatalogViewingGroupLayerEntry value) {
        S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_putUnchecked(swigCPtr, this, key, PortrayalCatalogViewingGroupLayerEntry.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator iterator) {
        S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator),
                                                                                    iterator);
    }

    /**
     * Wraps one native map position. Iterators created by the map's methods own their native
     * object and free it in delete or finalize.
     */
    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        protected Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        protected static long getCPtr(Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        protected static long swigRelease(Iterator obj) {
            long ptr = 0;
            if (obj != null) {
                if (!obj.swigCMemOwn)
                    throw new RuntimeException("Cannot release ownership as memory is not owned");
                ptr = obj.swigCPtr;
                obj.swigCMemOwn = false;
                obj.delete();
            }
            return ptr;
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    S100_PortrayalJNI.delete_PortrayalCatalogViewingGroupLayerEntryMap_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        /**
         * When the collector reaches an iterator that was never deleted, finalize frees its owned
         * native memory.
         */
        @SuppressWarnings({"deprecation", "removal"})
        protected void finalize() {
            delete();
        }

        final Iterator getNextUnchecked() {
            return new Iterator(S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_Iterator_getNextUnchecked(swigCPtr, this),
                                true);
        }

        /**
         * The comparison is made on the native positions, and a null other is passed as address 0.
         */
        final boolean isNot(Iterator other) {
            return S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other),
                                                                                              other);
        }

        final String getKey() {
            return S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_Iterator_getKey(swigCPtr, this);
        }

        /**
         * Every call builds a new wrapper flagged as owning.
         */
        final PortrayalCatalogViewingGroupLayerEntry getValue() {
            return new PortrayalCatalogViewingGroupLayerEntry(S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_Iterator_getValue(swigCPtr, this), true);
        }

        final void setValue(PortrayalCatalogViewingGroupLayerEntry value) {
            S100_PortrayalJNI.PortrayalCatalogViewingGroupLayerEntryMap_Iterator_setValue(swigCPtr, this, PortrayalCatalogViewingGroupLayerEntry.getCPtr(value), value);
        }

    }

}
