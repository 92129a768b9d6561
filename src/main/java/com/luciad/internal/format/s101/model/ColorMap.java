/*
 * Presents a string-keyed map of Color, held behind the handle swigCPtr, as a java.util Map. get,
 * put and remove first obtain a find iterator and an end iterator. They compare the two with isNot
 * to learn whether the key is present, then act through the iterator or through putUnchecked and
 * removeUnchecked. Both iterators are deleted in a finally block. entrySet walks from begin to end
 * and copies each position into a HashSet of entries that keep their iterator. size and
 * containsKey go straight to their own JNI calls.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class ColorMap extends AbstractMap<String, Color> {
  /**
   * Handle of the wrapped map; 0 after delete or swigRelease.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ColorMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ColorMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(ColorMap obj) {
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
        S100_PortrayalJNI.delete_ColorMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    return sizeImpl();
  }

  public boolean containsKey(Object key) {
    // A key that is not a String cannot match, so false is returned without a JNI call.
    if (!(key instanceof String)) return false;
    return containsImpl((String) key);
  }

  public Color get(Object key) {
    // As in containsKey, a key that is not a String gives null without a lookup.
    if (!(key instanceof String)) return null;
    Iterator it = find((String) key);
    Iterator end = end();
    try {
      // The code treats find returning a position equal to end as key absent; otherwise the value
      // is read through the iterator.
      return it.isNot(end) ? it.getValue() : null;
    } finally {
      it.delete();
      end.delete();
    }
  }

  /**
   * Follows Map.put. If the key exists, the old Color is read before setValue overwrites it, and
   * that old value is returned. Otherwise the pair is inserted with putUnchecked and null is
   * returned. For example, put("a", c1) returns null, then put("a", c2) returns the value read
   * before the overwrite, and the map still holds one entry.
   */
  public Color put(String key, Color value) {
    Iterator it = find(key);
    Iterator end = end();
    try {
      if (it.isNot(end)) {
        Color prev = it.getValue();
        it.setValue(value);
        return prev;
      }
      else {
        putUnchecked(key, value);
        return null;
      }
    } finally {
      it.delete();
      end.delete();
    }
  }

  /**
   * The previous value is read before removeUnchecked, so it can still be returned; the iterator
   * handed to removeUnchecked is deleted afterwards in finally.
   */
  public Color remove(Object key) {
    if (!(key instanceof String)) return null;
    Iterator it = find((String) key);
    Iterator end = end();
    try {
      if (it.isNot(end)) {
        Color prev = it.getValue();
        removeUnchecked(it);
        return prev;
      }
      else {
        return null;
      }
    } finally {
      it.delete();
      end.delete();
    }
  }

  /**
   * Builds a fresh HashSet on each call, so adding to or removing from the set leaves the map
   * unchanged. setValue on an entry writes back through that entry's iterator. The set is filled
   * in begin-to-end order, but HashSet does not keep that order.
   */
  public Set<Entry<String, Color>> entrySet() {
    Set<Entry<String, Color>> result = new HashSet<Entry<String, Color>>();
    Iterator it = begin();
    Iterator end = end();
    while (it.isNot(end)) {
      result.add(new Entry<String, Color>() {
        // Each entry holds its own iterator position, and getKey, getValue and setValue all go
        // through it.
        private Iterator iterator;

        // Stores the iterator and returns this, so the anonymous entry can be built and passed to
        // add in one expression.
        Entry<String, Color> init(Iterator it) {
          this.iterator = it;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        public Color getValue() {
          return iterator.getValue();
        }

        public Color setValue(Color value) {
          Color prev = iterator.getValue();
          iterator.setValue(value);
          return prev;
        }
      }.init(it));
      // getNextUnchecked returns a new iterator rather than moving this one, so the iterator just
      // stored in the entry keeps its position. The loop stops when the new iterator equals end.
      it = it.getNextUnchecked();
    }
    return result;
  }

  public ColorMap() {
    this(S100_PortrayalJNI.new_ColorMap__SWIG_0(), true);
  }

  public ColorMap(ColorMap other) {
    this(S100_PortrayalJNI.new_ColorMap__SWIG_1(ColorMap.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_PortrayalJNI.ColorMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_PortrayalJNI.ColorMap_clear(swigCPtr, this);
  }

  /**
   * find, begin and end each wrap a new iterator with ownership true; get, put and remove delete
   * theirs in finally.
   */
  private ColorMap.Iterator find(String key) {
    return new ColorMap.Iterator(S100_PortrayalJNI.ColorMap_find(swigCPtr, this, key), true);
  }

  private ColorMap.Iterator begin() {
    return new ColorMap.Iterator(S100_PortrayalJNI.ColorMap_begin(swigCPtr, this), true);
  }

  private ColorMap.Iterator end() {
    return new ColorMap.Iterator(S100_PortrayalJNI.ColorMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_PortrayalJNI.ColorMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return S100_PortrayalJNI.ColorMap_containsImpl(swigCPtr, this, key);
  }

  private void putUnchecked(String key, Color value) {
    S100_PortrayalJNI.ColorMap_putUnchecked(swigCPtr, this, key, Color.getCPtr(value), value);
  }

  private void removeUnchecked(ColorMap.Iterator it) {
    S100_PortrayalJNI.ColorMap_removeUnchecked(swigCPtr, this, ColorMap.Iterator.getCPtr(it), it);
  }

  /**
   * A position in the map, wrapping an iterator handle with the same swigCPtr and swigCMemOwn
   * rules as the map.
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
          S100_PortrayalJNI.delete_ColorMap_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    /**
     * Returns a new owning Iterator for the next position and leaves this one unchanged. Nothing
     * here tests for end, so callers compare with end before calling.
     */
    final ColorMap.Iterator getNextUnchecked() {
      return new ColorMap.Iterator(S100_PortrayalJNI.ColorMap_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * Compares two positions; the map uses it against end() both to detect a missing key and to
     * stop iteration.
     */
    final boolean isNot(ColorMap.Iterator other) {
      return S100_PortrayalJNI.ColorMap_Iterator_isNot(swigCPtr, this, ColorMap.Iterator.getCPtr(other), other);
    }

    final String getKey() {
      return S100_PortrayalJNI.ColorMap_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Wraps the returned value with ownership true.
     */
    final Color getValue() {
      return new Color(S100_PortrayalJNI.ColorMap_Iterator_getValue(swigCPtr, this), true);
    }

    final void setValue(Color value) {
      S100_PortrayalJNI.ColorMap_Iterator_setValue(swigCPtr, this, Color.getCPtr(value), value);
    }

  }

}
