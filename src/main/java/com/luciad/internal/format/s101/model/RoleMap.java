/*
 * Presents a native String-to-Role map as a java.util.Map. Lookups, inserts and removals first
 * call find, then compare the result with a freshly built end iterator through isNot to decide
 * whether the key is present. Existing entries are read and written through that iterator, new
 * keys go through putUnchecked, and deletions go through removeUnchecked. entrySet walks from
 * begin to end and returns a HashSet snapshot whose entries still write through to the native map.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RoleMap extends AbstractMap<String, Role> {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected RoleMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RoleMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(RoleMap obj) {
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
        S100_FeatureCatalogJNI.delete_RoleMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    return sizeImpl();
  }

  public boolean containsKey(Object key) {
    // Keys that are not Strings, including null, return false without any native call.
    if (!(key instanceof String)) return false;

    return containsImpl((String)key);
  }

  public Role get(Object key) {
    // Non-String or null keys give null, the same result as an absent key.
    if (!(key instanceof String)) return null;

    RoleMap$Iterator iter = find((String)key);
    if (iter.isNot(end())) {
      return iter.getValue();
    } else {
      return null;
    }
  }

  /**
   * Example on an empty map: put("a", r1) gets an iterator equal to end, so isNot is false,
   * putUnchecked inserts the pair and null is returned. A second put("a", r2) finds the entry,
   * reads the current value as old, stores r2 through the iterator and returns old.
   */
  public Role put(String key, Role value) {
    RoleMap$Iterator iter = find(key);
    if (iter.isNot(end())) {
      // The old value is read before setValue, so the previous value is returned rather than the
      // new one.
      Role old = iter.getValue();
      iter.setValue(value);
      return old;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  public Role remove(Object key) {
    if (!(key instanceof String)) return null;

    RoleMap$Iterator iter = find((String)key);
    if (iter.isNot(end())) {
      // The value is read before removeUnchecked, while the iterator still points at a live entry.
      Role old = iter.getValue();
      removeUnchecked(iter);
      return old;
    } else {
      return null;
    }
  }

  public Set<Entry<String, Role>> entrySet() {
    // The set is a snapshot: keys added or removed later do not appear in it or leave it, but each
    // entry still reads and writes the native map through its own iterator.
    final Set<Entry<String, Role>> result = new HashSet<Entry<String, Role>>();
    final RoleMap$Iterator end = end();
    for (RoleMap$Iterator iter = begin(); iter.isNot(end); iter = iter.getNextUnchecked()) {
      // Each step gets a new iterator from getNextUnchecked, so current stays fixed at this entry
      // for the anonymous Entry that captures it.
      final RoleMap$Iterator current = iter;
      // The anonymous Entry keeps Object's identity equals and hashCode, so each entry added to
      // the HashSet stays distinct.
      result.add(new Map.Entry<String, Role>() {
          public String getKey() {
            return current.getKey();
          }
  
          public Role getValue() {
            return current.getValue();
          }
  
          public Role setValue(Role value) {
            Role old = current.getValue();
            current.setValue(value);
            return old;
          }
      });
    }
    return result;
  }

  public RoleMap() {
    this(S100_FeatureCatalogJNI.new_RoleMap__SWIG_0(), true);
  }

  public RoleMap(RoleMap other) {
    this(S100_FeatureCatalogJNI.new_RoleMap__SWIG_1(RoleMap.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return S100_FeatureCatalogJNI.RoleMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_FeatureCatalogJNI.RoleMap_clear(swigCPtr, this);
  }

  private RoleMap$Iterator find(String key) {
    return new RoleMap$Iterator(S100_FeatureCatalogJNI.RoleMap_find(swigCPtr, this, key), true);
  }

  private RoleMap$Iterator begin() {
    return new RoleMap$Iterator(S100_FeatureCatalogJNI.RoleMap_begin(swigCPtr, this), true);
  }

  private RoleMap$Iterator end() {
    return new RoleMap$Iterator(S100_FeatureCatalogJNI.RoleMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_FeatureCatalogJNI.RoleMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return S100_FeatureCatalogJNI.RoleMap_containsImpl(swigCPtr, this, key);
  }

  private void putUnchecked(String key, Role value) {
    S100_FeatureCatalogJNI.RoleMap_putUnchecked(swigCPtr, this, key, Role.getCPtr(value), value);
  }

  private void removeUnchecked(RoleMap$Iterator pos) {
    S100_FeatureCatalogJNI.RoleMap_removeUnchecked(swigCPtr, this, RoleMap$Iterator.getCPtr(pos), pos);
  }

}
