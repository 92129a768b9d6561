/*
 * Stores values under a pair of keys as a map of inner maps: the first key selects an inner map,
 * created on demand by createSubMap, and the second key selects the value inside it. The outer map
 * comes from the constructor or defaults to a HashMap, and keySet and both entrySet overloads hand
 * out the stored maps' own views rather than copies. deepClone copies both levels and clones every
 * value, and accepts only HashMap or IdentityHashMap at each level.
 */
package com.luciad.internal.util;

import com.luciad.util.ILcdCloneable;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class TLin2DMap<T, U, V> implements Cloneable {
    private Map<T, Map<U, V>> firstLevelMap;

    public TLin2DMap() {
        this(new HashMap<T, Map<U, V>>());
    }

    public TLin2DMap(Map<T, Map<U, V>> aMap) {
        this.firstLevelMap = aMap;
    }

    public V get(T aFirstKey, U aSecondKey) {
        Map<U, V> first_map = firstLevelMap.get(aFirstKey);
        if (first_map != null) {
            return first_map.get(aSecondKey);
        }
        return null;
    }

    public void put(T aFirstKey, U aSecondKey, V aValue) {
        Map<U, V> first_map = firstLevelMap.get(aFirstKey);
        if (first_map == null) {
            first_map = createSubMap();
            firstLevelMap.put(aFirstKey, first_map);
        }
        first_map.put(aSecondKey, aValue);
    }

    /**
     * Subclasses may return another map type here, but deepClone then throws
     * CloneNotSupportedException because copyMap handles only HashMap and IdentityHashMap.
     */
    protected Map<U, V> createSubMap() {
        return new HashMap<U, V>();
    }

    public Set<T> keySet() {
        return firstLevelMap.keySet();
    }

    public Set<Map.Entry<T, Map<U, V>>> entrySet() {
        return firstLevelMap.entrySet();
    }

    /***
     * Note that this operation does not create a
     * new datastructure when a firstKey is not found.
     *
     * @param aKey the first key
     * @return the entryset for the provided key.
     */
    public Set<Map.Entry<U, V>> entrySet(Object aKey) {
        Map<U, V> map = firstLevelMap.get(aKey);
        return (map == null) ? Collections.<Map.Entry<U, V>>emptySet() : map.entrySet();
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<T, Map<U, V>> entry1 : firstLevelMap.entrySet()) {
            for (Map.Entry<U, V> entry2 : firstLevelMap.get(entry1.getKey()).entrySet()) {
                buffer.append(entry1.getKey()).append(',').append(entry2.getKey()).append(" -> ").append(entry2.getValue())
                        .append("\n");
            }
        }
        return buffer.toString();
    }

    public boolean isEmpty() {
        return firstLevelMap.isEmpty();
    }

    /**
     * An inner map emptied by this removal is dropped from the outer map, so isEmpty and keySet
     * stop reporting that first key.
     */
    public V remove(T aKey1, U aKey2) {
        Map<U, V> subMap = firstLevelMap.get(aKey1);
        if (subMap != null) {
            V value = subMap.remove(aKey2);
            if (subMap.isEmpty()) {
                firstLevelMap.remove(aKey1);
            }
            return value;
        }
        return null;
    }

    public Map<U, V> remove(T aKey1) {
        return firstLevelMap.remove(aKey1);
    }

    /**
     * super.clone shares the outer map, so it is replaced by a copy whose inner maps are copied in
     * turn; keys are not cloned, and any value that is not ILcdCloneable, including null, aborts
     * the clone with CloneNotSupportedException.
     */
    public TLin2DMap<T, U, V> deepClone() throws CloneNotSupportedException {
        TLin2DMap<T, U, V> clone = (TLin2DMap<T, U, V>) super.clone();
        Map<T, Map<U, V>> clonedMap = null;
        Map<T, Map<U, V>> theMap = firstLevelMap;
        clonedMap = copyMap(theMap);
        for (Map.Entry<T, Map<U, V>> e : clonedMap.entrySet()) {
            Map<U, V> clonedInnerMap = copyMap(e.getValue());
            for (Map.Entry<U, V> innerEntry : clonedInnerMap.entrySet()) {
                if (innerEntry.getValue() instanceof ILcdCloneable) {
                    innerEntry.setValue((V) ((ILcdCloneable) innerEntry.getValue()).clone());
                } else {
                    throw new CloneNotSupportedException();
                }
            }
            // setValue on the copied outer map's entry swaps the shared inner map for its copy
            // without changing the outer map's structure during iteration.
            e.setValue(clonedInnerMap);
        }
        clone.firstLevelMap = clonedMap;
        return clone;
    }

    private <W, X> Map<W, X> copyMap(Map<W, X> aMap) throws CloneNotSupportedException {
        if (aMap instanceof HashMap) {
            return new HashMap<W, X>(aMap);
        } else if (aMap instanceof IdentityHashMap) {
            return new IdentityHashMap<W, X>(aMap);
        } else {
            throw new CloneNotSupportedException();
        }
    }

    public void putAll(T aKey, Map<U, V> aSubMap) {
        Map<U, V> existingMap = firstLevelMap.get(aKey);
        // When the first key is new, the given map itself is stored rather than copied, so later
        // puts under that key also change the caller's map.
        if (existingMap == null) {
            firstLevelMap.put(aKey, aSubMap);
        } else {
            existingMap.putAll(aSubMap);
        }
    }
}
