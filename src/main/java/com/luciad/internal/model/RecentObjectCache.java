/*
 * Maps keys to elements through a WeakHashMap of soft references, so an entry can disappear once
 * its key is collected or its soft reference is cleared. It also keeps the last elements put in a
 * ring buffer of strong references that holds them in memory. Every method synchronizes on the
 * cache.
 */
package com.luciad.internal.model;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * A fixed size cache to store logical model objects.
 */
class RecentObjectCache {
  private final WeakHashMap<Object, SoftReference<Object>> weakMap;
  /**
   * Ring buffer whose length is the capacity; recentIndex is the slot written next, which is also
   * the oldest entry once the buffer has wrapped.
   */
  private Object[] recent;
  private int recentIndex;

  RecentObjectCache(int size) {
    weakMap = new WeakHashMap<Object, SoftReference<Object>>(size);
    recent = new Object[size];
  }

  public synchronized void resize(int size) {
    // Only a zero size clears the map; other sizes keep the mapped entries but drop the buffer's
    // strong references.
    if (size == 0) {
      weakMap.clear();
    }
    // The recent entries are not copied over.
    recent = new Object[size];
    recentIndex = 0;
  }

  public synchronized int getCapacity() {
    return recent.length;
  }

  public synchronized int getSize() {
    return weakMap.size();
  }

  public synchronized void clear() {
    weakMap.clear();
    Arrays.fill(recent, null);
    recentIndex = 0;
  }

  public synchronized void put(Object key, Object elt) {
    // With zero capacity put does nothing, so nothing is cached.
    if (recent.length == 0) {
      return;
    }

    weakMap.put(key, new SoftReference<Object>(elt));
    if (recent.length == 0) {
      return;
    }

    recent[recentIndex] = elt;
    // advance the ring buffer of recently cached elements
    recentIndex = (recentIndex + 1) % recent.length;
  }

  public synchronized Object get(Object key) {
    Reference ret = weakMap.get(key);
    return ret != null ? ret.get() : null;
  }

  public synchronized Object remove(Object key) {
    Reference ref = weakMap.remove(key);
    return ref != null ? ref.get() : null;
  }

  public synchronized Vector<Object> getRecent(int count) {
    if (recent.length == 0) {
      return new Vector<Object>();
    }

    int recentCount = recent[recentIndex] == null ? recentIndex : recent.length;
    Vector<Object> vector = new Vector<Object>(recentCount);
    // Starts count slots behind recentIndex, adding the length to avoid a negative index. Example:
    // length 4, recentIndex 1 and count 2 read slots 3 then 0, oldest to newest.
    int index = recentIndex - count + recent.length;
    for (int i = 0; i < count; i++) {
      vector.addElement(recent[index++ % recent.length]);
    }
    return vector;
  }

  public synchronized Vector<Object> getValues() {
    Vector<Object> vector = new Vector<Object>();
    for (Reference<Object> ref : weakMap.values()) {
      Object o = ref.get();
      if (o != null) {
        vector.add(o);
      }
    }
    return vector;
  }
}
