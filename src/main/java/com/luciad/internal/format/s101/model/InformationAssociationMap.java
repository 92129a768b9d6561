/*
 * Presents a native string-keyed map of InformationAssociation values as a java.util.Map,
 * forwarding each operation to S100_FeatureCatalogJNI with the long handle swigCPtr. Lookup,
 * replacement and removal go through short-lived Iterator wrappers from find and end, which are
 * compared with isNot and then released in finally blocks. The ownership flag decides whether
 * delete() calls the native delete routine, and swigRelease hands the handle out after turning
 * that flag off.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class InformationAssociationMap extends AbstractMap<String, InformationAssociation> {
  /**
   * Native handle. It is 0 when no object is attached, which includes after delete().
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper is responsible for deleting the native map; only an owning wrapper
   * calls the native delete routine.
   */
  protected transient boolean swigCMemOwn;

  protected InformationAssociationMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing map can be passed to native calls without a separate check.
   */
  protected static long getCPtr(InformationAssociationMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives up ownership and returns the raw handle to the caller. The flag is cleared before
   * delete(), so delete() only zeroes the handle and skips the native delete. A wrapper that does
   * not own its map throws instead.
   */
  protected static long swigRelease(InformationAssociationMap obj) {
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
   * Idempotent: a second call finds the handle already 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_FeatureCatalogJNI.delete_InformationAssociationMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Any non-String key, including null, gives false without reaching native code.
   */
  public boolean containsKey(Object pKey) {
    if (!(pKey instanceof String)) {
      return false;
    } else {
      String k = (String) pKey;
      return containsImpl(k);
    }
  }

  /**
   * Compares find(k) against end(). Both iterators are owned and are deleted in finally, on the
   * miss path too. A hit returns a new owning wrapper for the value.
   */
  public InformationAssociation get(Object pKey) {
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

  /**
   * When the key exists, the value is replaced through the iterator and the old value is returned.
   * Otherwise the pair is inserted with putUnchecked and null is returned.
   */
  public InformationAssociation put(String k, InformationAssociation v) {
    Iterator it = find(k);

    Iterator endIt = end();
    try {
      if (it.isNot(endIt)) {
        InformationAssociation oldValue = it.getValue();
        it.setValue(v);
        return oldValue;
      } else {
        putUnchecked(k, v);
      }
      return null;
    } finally {
      it.delete();
      endIt.delete();
    }
  }

  /**
   * The old value is read while the iterator still points at the entry, and then the entry is
   * erased through that same iterator.
   */
  public InformationAssociation remove(Object pKey) {
    if (!(pKey instanceof String)) {
      return null;
    }
    String k = (String) pKey;
    Iterator it = find(k);
    Iterator endIt = end();
    try {
      if (it.isNot(endIt)) {
        InformationAssociation returnVal = it.getValue();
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

  /**
   * Builds a new HashSet snapshot on each call, walking from begin() to end(). Adding to or
   * removing from the set leaves the map unchanged, but setValue on an entry writes through that
   * entry's iterator into the native map. The entries do not override equals, so the set holds
   * them by identity.
   */
  public Set<Entry<String, InformationAssociation>> entrySet() {
    Set<Entry<String, InformationAssociation>> set = new HashSet<Entry<String, InformationAssociation>>();

    // getNextUnchecked returns a new owning iterator, so each captured entry keeps its own
    // position.
    for (Iterator it = begin(), endIt = end(); it.isNot(endIt); it = it.getNextUnchecked()) {
      final Iterator current = it;
      set.add(new Entry<String, InformationAssociation>() {
        public String getKey() {
          return current.getKey();
        }

        public InformationAssociation getValue() {
          return current.getValue();
        }

        public InformationAssociation setValue(InformationAssociation newValue) {
          InformationAssociation oldValue = current.getValue();
          current.setValue(newValue);
          return oldValue;
        }
      });
    }
    return set;
  }

  public InformationAssociationMap() {
    this(S100_FeatureCatalogJNI.new_InformationAssociationMap__SWIG_0(), true);
  }

  /**
   * A null other passes handle 0 to the native copy call.
   */
  public InformationAssociationMap(InformationAssociationMap other) {
    this(S100_FeatureCatalogJNI.new_InformationAssociationMap__SWIG_1(getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_FeatureCatalogJNI.InformationAssociationMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_FeatureCatalogJNI.InformationAssociationMap_clear(swigCPtr, this);
  }

  /**
   * find, begin and end each return an owning iterator; get, put and remove release theirs with
   * delete().
   */
  private Iterator find(String key) {
    return new Iterator(S100_FeatureCatalogJNI.InformationAssociationMap_find(swigCPtr, this, key), true);
  }

  private Iterator begin() {
    return new Iterator(S100_FeatureCatalogJNI.InformationAssociationMap_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(S100_FeatureCatalogJNI.InformationAssociationMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_FeatureCatalogJNI.InformationAssociationMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(String pKey) {
    return S100_FeatureCatalogJNI.InformationAssociationMap_containsImpl(swigCPtr, this, pKey);
  }

  private void putUnchecked(String key, InformationAssociation value) {
    S100_FeatureCatalogJNI.InformationAssociationMap_putUnchecked(swigCPtr, this, key, InformationAssociation.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator pos) {
    S100_FeatureCatalogJNI.InformationAssociationMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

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
          S100_FeatureCatalogJNI.delete_InformationAssociationMap_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    final Iterator getNextUnchecked() {
      return new Iterator(S100_FeatureCatalogJNI.InformationAssociationMap_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    final boolean isNot(Iterator rhs) {
      return S100_FeatureCatalogJNI.InformationAssociationMap_Iterator_isNot(swigCPtr, this, getCPtr(rhs), rhs);
    }

    final String getKey() {
      return S100_FeatureCatalogJNI.InformationAssociationMap_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Each call wraps the value in a new owning InformationAssociation.
     */
    final InformationAssociation getValue() {
      return new InformationAssociation(S100_FeatureCatalogJNI.InformationAssociationMap_Iterator_getValue(swigCPtr, this), true);
    }

    final void setValue(InformationAssociation value) {
      S100_FeatureCatalogJNI.InformationAssociationMap_Iterator_setValue(swigCPtr, this, InformationAssociation.getCPtr(value), value);
    }
  }

}
