/*
 * Exposes a native map from String keys to InformationType values through the java.util.Map
 * interface, and sends every operation to S100_FeatureCatalogJNI with the handle swigCPtr. get,
 * put and remove locate entries by comparing find(key) with end() via isNot, and they delete both
 * iterators in finally blocks. AbstractMap's derived views are built from entrySet's snapshot.
 * Whether delete() frees native memory depends on the ownership flag set at construction.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class InformationTypeMap extends AbstractMap<String, InformationType> {
  /**
   * Native handle; 0 once deleted or released.
   */
  private transient long swigCPtr;
  /**
   * Set only for wrappers that must delete the native map themselves; swigRelease and delete()
   * clear it.
   */
  protected transient boolean swigCMemOwn;

  protected InformationTypeMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InformationTypeMap obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }

  /**
   * Refuses to release a wrapper that does not own its map. Because ownership is cleared first,
   * the delete() call here only zeroes the handle and leaves the native map alive for the new
   * owner.
   */
  protected static long swigRelease(InformationTypeMap obj) {
    long ptr = 0L;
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
   * Synchronized so that concurrent calls cannot both reach the native delete; after the first
   * call the handle is 0 and later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_InformationTypeMap(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }

  @Override
  public int size() {
    return sizeImpl();
  }

  @Override
  public boolean containsKey(Object pKey) {
    if (!(pKey instanceof String)) {
      return false;
    }
    String k = (String) pKey;
    return containsImpl(k);
  }

  @Override
  public InformationType get(Object pKey) {
    if (!(pKey instanceof String)) {
      return null;
    }
    String k = (String) pKey;
    Iterator it = find(k);
    Iterator endIt = end();
    try {
      if (!it.isNot(endIt)) {
        return null;
      }
      return it.getValue();
    } finally {
      it.delete();
      endIt.delete();
    }
  }

  @Override
  public InformationType put(String k, InformationType v) {
    Iterator it = find(k);
    Iterator endIt = end();

    try {
      if (it.isNot(endIt)) {
        InformationType oldValue = it.getValue();
        it.setValue(v);
        return oldValue;
      } else {
        putUnchecked(k, v);
      }
    } finally {
      it.delete();
      endIt.delete();
    }
    return null;
  }

  @Override
  public InformationType remove(Object pKey) {
    if (!(pKey instanceof String)) {
      return null;
    }
    String k = (String) pKey;
    Iterator it = find(k);
    Iterator endIt = end();
    try {
      if (it.isNot(endIt)) {
        InformationType returnVal = it.getValue();
        removeUnchecked(it);
        return returnVal;
      } else {
        return null;
      }
    } finally {
      it.delete();
      endIt.delete();
    }
  }

  @Override
  public Set<Entry<String, InformationType>> entrySet() {
    Set<Entry<String, InformationType>> set = new HashSet<Entry<String, InformationType>>();

    for (Iterator it = begin(), endIt = end(); it.isNot(endIt); it = it.getNextUnchecked()) {
      final Iterator current = it;
      set.add(new Entry<String, InformationType>() {
        @Override
        public String getKey() {
          return current.getKey();
        }

        @Override
        public InformationType getValue() {
          return current.getValue();
        }

        @Override
        public InformationType setValue(InformationType newValue) {
          InformationType oldValue = current.getValue();
          current.setValue(newValue);
          return oldValue;
        }
      });
    }
    return set;
  }

  public InformationTypeMap() {
    this(S100_FeatureCatalogJNI.new_InformationTypeMap__SWIG_0(), true);
  }

  /**
   * Copies other natively; a null other sends handle 0.
   */
  public InformationTypeMap(InformationTypeMap other) {
    this(S100_FeatureCatalogJNI.new_InformationTypeMap__SWIG_1(getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_FeatureCatalogJNI.InformationTypeMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_FeatureCatalogJNI.InformationTypeMap_clear(swigCPtr, this);
  }

  /**
   * Each returns a new owning iterator, released by the calling method.
   */
  private Iterator find(String key) {
    return new Iterator(S100_FeatureCatalogJNI.InformationTypeMap_find(swigCPtr, this, key), true);
  }

  private Iterator begin() {
    return new Iterator(S100_FeatureCatalogJNI.InformationTypeMap_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(S100_FeatureCatalogJNI.InformationTypeMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_FeatureCatalogJNI.InformationTypeMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(String pKey) {
    return S100_FeatureCatalogJNI.InformationTypeMap_containsImpl(swigCPtr, this, pKey);
  }

  private void putUnchecked(String key, InformationType value) {
    S100_FeatureCatalogJNI.InformationTypeMap_putUnchecked(swigCPtr, this, key, InformationType.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator pos) {
    S100_FeatureCatalogJNI.InformationTypeMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  /**
   * Iterator handle wrapper with the same ownership and release rules as the map.
   */
  public static class Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    protected static long getCPtr(Iterator obj) {
      return (obj == null) ? 0L : obj.swigCPtr;
    }

    protected static long swigRelease(Iterator obj) {
      long ptr = 0L;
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
          S100_FeatureCatalogJNI.delete_InformationTypeMap_Iterator(swigCPtr);
        }
        swigCPtr = 0L;
      }
    }

    final Iterator getNextUnchecked() {
      return new Iterator(S100_FeatureCatalogJNI.InformationTypeMap_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    final boolean isNot(Iterator rhs) {
      return S100_FeatureCatalogJNI.InformationTypeMap_Iterator_isNot(swigCPtr, this, getCPtr(rhs), rhs);
    }

    final String getKey() {
      return S100_FeatureCatalogJNI.InformationTypeMap_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Wraps the current value in a new owning InformationType on each call.
     */
    final InformationType getValue() {
      return new InformationType(S100_FeatureCatalogJNI.InformationTypeMap_Iterator_getValue(swigCPtr, this), true);
    }

    final void setValue(InformationType value) {
      S100_FeatureCatalogJNI.InformationTypeMap_Iterator_setValue(swigCPtr, this, InformationType.getCPtr(value), value);
    }
  }

}
