/*
 * Exposes a native map from String keys to FeatureType values as a java.util.Map. Lookups, puts
 * and removals go through a native iterator. find returns an iterator, which is compared with
 * end() to tell a hit from a miss, and a hit is then read, overwritten or erased through that
 * iterator. entrySet walks from begin() to end() and snapshots one entry per element into a
 * HashSet. Each entry keeps its own iterator to reach the live value.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FeatureTypeMap extends AbstractMap<String, FeatureType> {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FeatureTypeMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FeatureTypeMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(FeatureTypeMap obj) {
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
        S100_FeatureCatalogJNI.delete_FeatureTypeMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * A key that is not a String can never be present, so it returns false before any native call.
   * get and remove treat such keys the same way and return null.
   */
  public boolean containsKey(java.lang.Object key) {
    if (!(key instanceof String))
      return false;

    return containsImpl((String)key);
  }

  public FeatureType get(java.lang.Object key) {
    if (!(key instanceof String))
      return null;

    Iterator it = find((String)key);
    // A fresh end() iterator is built for each comparison. isNot is false when find reached the
    // end, meaning the key is absent.
    if (it.isNot(end()))
    {
      return it.getValue();
    }
    else
    {
      return null;
    }
  }

  public FeatureType put(String key, FeatureType value) {
    // A key that is found is overwritten in place and the old value returned; otherwise
    // putUnchecked inserts the key and null is returned. For example, put("A", x) on an empty map
    // returns null, and a following put("A", y) returns the value stored before y.
    Iterator it = find(key);
    if (it.isNot(end()))
    {
      FeatureType previous = it.getValue();
      it.setValue(value);
      return previous;
    }
    else
    {
      putUnchecked(key, value);
      return null;
    }
  }

  public FeatureType remove(java.lang.Object key) {
    if (!(key instanceof String))
      return null;

    Iterator it = find((String)key);
    if (it.isNot(end()))
    {
      FeatureType value = it.getValue();
      // The value is read first, before removeUnchecked erases the entry the iterator points at.
      removeUnchecked(it);
      return value;
    }
    else
    {
      return null;
    }
  }

  public Set<java.util.Map.Entry<String, FeatureType>> entrySet() {
    // The HashSet is a copy, so adding or removing set elements leaves the map unchanged, while
    // getValue and setValue on an entry go to the native map. The anonymous entries do not
    // override equals or hashCode, so the set compares them by identity.
    Set<Map.Entry<String, FeatureType>> entries = new HashSet<Map.Entry<String, FeatureType>>();

    Iterator it = begin();
    Iterator end = end();
    while (it.isNot(end))
    {
      entries.add(new Map.Entry<String, FeatureType>() {
        private Iterator it;

        Map.Entry<String, FeatureType> init(Iterator it) {
          this.it = it;
          return this;
        }

        public String getKey() {
          return it.getKey();
        }

        public FeatureType getValue() {
          return it.getValue();
        }

        public FeatureType setValue(FeatureType value) {
          FeatureType previous = it.getValue();
          it.setValue(value);
          return previous;
        }

      }.init(it));
      // Advancing creates a new iterator object. The previous one stays held by the entry just
      // added.
      it = it.getNextUnchecked();
    }
    return entries;
  }

  public FeatureTypeMap() {
    this(S100_FeatureCatalogJNI.new_FeatureTypeMap__SWIG_0(), true);
  }

  public FeatureTypeMap(FeatureTypeMap other) {
    this(S100_FeatureCatalogJNI.new_FeatureTypeMap__SWIG_1(getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_FeatureCatalogJNI.FeatureTypeMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_FeatureCatalogJNI.FeatureTypeMap_clear(swigCPtr, this);
  }

  private Iterator find(String key) {
    return new Iterator(S100_FeatureCatalogJNI.FeatureTypeMap_find(swigCPtr, this, key), true);
  }

  private Iterator begin() {
    return new Iterator(S100_FeatureCatalogJNI.FeatureTypeMap_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(S100_FeatureCatalogJNI.FeatureTypeMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_FeatureCatalogJNI.FeatureTypeMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return S100_FeatureCatalogJNI.FeatureTypeMap_containsImpl(swigCPtr, this, key);
  }

  private void putUnchecked(String key, FeatureType value) {
    S100_FeatureCatalogJNI.FeatureTypeMap_putUnchecked(swigCPtr, this, key, FeatureType.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator it) {
    S100_FeatureCatalogJNI.FeatureTypeMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  /**
   * Java handle to a native map position. Every handle the map creates owns its native iterator,
   * and finalize calls delete so that an abandoned handle still frees it.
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
          S100_FeatureCatalogJNI.delete_FeatureTypeMap_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    @SuppressWarnings({"deprecation", "removal"})
    protected void finalize() {
      delete();
    }

    final Iterator getNextUnchecked() {
      return new Iterator(S100_FeatureCatalogJNI.FeatureTypeMap_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    final boolean isNot(Iterator other) {
      return S100_FeatureCatalogJNI.FeatureTypeMap_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    final String getKey() {
      return S100_FeatureCatalogJNI.FeatureTypeMap_Iterator_getKey(swigCPtr, this);
    }

    final FeatureType getValue() {
      // The FeatureType is created with ownership, so calling delete on it frees the native object
      // at that address.
      return new FeatureType(S100_FeatureCatalogJNI.FeatureTypeMap_Iterator_getValue(swigCPtr, this), true);
    }

    final void setValue(FeatureType value) {
      S100_FeatureCatalogJNI.FeatureTypeMap_Iterator_setValue(swigCPtr, this, FeatureType.getCPtr(value), value);
    }

  }

}
