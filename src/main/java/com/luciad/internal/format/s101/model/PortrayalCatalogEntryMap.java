/*
 * Presents a native String-to-PortrayalCatalogEntry map as a java.util.Map by extending
 * AbstractMap. Each of get, put and remove calls find(key) and compares the result with a fresh
 * end() iterator to decide whether the key exists, then acts through private native helpers.
 * entrySet walks from begin() to end() and copies the entries into a HashSet. Each of those
 * entries holds its own iterator, so its reads and setValue go to the native map. Keys that are
 * not Strings are treated as absent.
 */
package com.luciad.internal.format.s101.model;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class PortrayalCatalogEntryMap extends AbstractMap<String, PortrayalCatalogEntry> {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PortrayalCatalogEntryMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PortrayalCatalogEntryMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(PortrayalCatalogEntryMap obj) {
    long ptr = 0;
    if ( obj != null ) {
      if ( !obj.swigCMemOwn )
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
        S100_PortrayalJNI.delete_PortrayalCatalogEntryMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PortrayalCatalogEntryMap() {
    this(S100_PortrayalJNI.new_PortrayalCatalogEntryMap__SWIG_0(), true);
  }

  /**
   * Builds a new native map from the contents of other, and this wrapper owns that new map.
   */
  public PortrayalCatalogEntryMap(PortrayalCatalogEntryMap other) {
    this(S100_PortrayalJNI.new_PortrayalCatalogEntryMap__SWIG_1(PortrayalCatalogEntryMap.getCPtr(other), other), true);
  }

  @Override
  public boolean isEmpty() {
    return S100_PortrayalJNI.PortrayalCatalogEntryMap_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    S100_PortrayalJNI.PortrayalCatalogEntryMap_clear(swigCPtr, this);
  }

  /**
   * For an absent key this returns the end position, so the caller must test it with isNot(end()).
   */
  private PortrayalCatalogEntryMap$Iterator find(String key) {
    return new PortrayalCatalogEntryMap$Iterator(S100_PortrayalJNI.PortrayalCatalogEntryMap_find(swigCPtr, this, key), true);
  }

  private PortrayalCatalogEntryMap$Iterator begin() {
    return new PortrayalCatalogEntryMap$Iterator(S100_PortrayalJNI.PortrayalCatalogEntryMap_begin(swigCPtr, this), true);
  }

  private PortrayalCatalogEntryMap$Iterator end() {
    return new PortrayalCatalogEntryMap$Iterator(S100_PortrayalJNI.PortrayalCatalogEntryMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_PortrayalJNI.PortrayalCatalogEntryMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return S100_PortrayalJNI.PortrayalCatalogEntryMap_containsImpl(swigCPtr, this, key);
  }

  private void putUnchecked(String key, PortrayalCatalogEntry obj) {
    S100_PortrayalJNI.PortrayalCatalogEntryMap_putUnchecked(swigCPtr, this, key, PortrayalCatalogEntry.getCPtr(obj), obj);
  }

  private void removeUnchecked(PortrayalCatalogEntryMap$Iterator item) {
    S100_PortrayalJNI.PortrayalCatalogEntryMap_removeUnchecked(swigCPtr, this, PortrayalCatalogEntryMap$Iterator.getCPtr(item), item);
  }

  /**
   * Overridden so the count comes straight from the native side; AbstractMap would otherwise build
   * the whole entrySet just to count it.
   */
  @Override
  public int size() {
    return sizeImpl();
  }
  @Override
  public boolean containsKey(Object ojbKey) {
    // A key that is not a String can never be stored, so the method answers false without a native
    // call.
    if (!(ojbKey instanceof String)) { return false; }
    String key = (String) ojbKey;
    return containsImpl(key);
  }
  @Override
  public com.luciad.internal.format.s101.model.PortrayalCatalogEntry get(Object ojbKey) {
    if (!(ojbKey instanceof String)) { return null; }
    String key = (String) ojbKey;
    PortrayalCatalogEntryMap$Iterator pos = find(key);
    if (pos.isNot(end())) {
      return pos.getValue();
    }
    else {
      return null;
    }
  }

  @Override
  public com.luciad.internal.format.s101.model.PortrayalCatalogEntry put(String key, com.luciad.internal.format.s101.model.PortrayalCatalogEntry value) {
    PortrayalCatalogEntryMap$Iterator pos = find(key);
    if (pos.isNot(end())) {
      PortrayalCatalogEntry prevValue = pos.getValue();
      pos.setValue(value);
      return prevValue;
    }
    else {
      putUnchecked(key, value);
      return null;
    }
  }
  @Override
  public com.luciad.internal.format.s101.model.PortrayalCatalogEntry remove(Object ojbKey) {
    if (!(ojbKey instanceof String) ) { return null; }
    String key = (String) ojbKey;
    PortrayalCatalogEntryMap$Iterator pos = find(key);
    if (pos.isNot(end())) {
      PortrayalCatalogEntry prevValue = pos.getValue();
      removeUnchecked(pos);
      return prevValue;
    }
    else {
      return null;
    }
  }

  @Override
  public Set<Entry<String, com.luciad.internal.format.s101.model.PortrayalCatalogEntry>> entrySet() {
    Set<Entry<String, com.luciad.internal.format.s101.model.PortrayalCatalogEntry>> entrySet = new HashSet<Entry<String, com.luciad.internal.format.s101.model.PortrayalCatalogEntry>>();
    PortrayalCatalogEntryMap$Iterator pos = begin();
    PortrayalCatalogEntryMap$Iterator end = end();
    while (pos.isNot(end)) {
      entrySet.add(new PortrayalCatalogEntryMapEntry(this).init(pos));
      // The previous iterator is not reused, because the entry just added keeps it as its own
      // position.
      pos = pos.getNextUnchecked();
    }
    return entrySet;
  }
}
