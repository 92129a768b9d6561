/*
 * Presents a native string-keyed map of display mode entries as a java.util.Map. The map and each
 * Iterator hold a native pointer and an ownership flag, and delete frees native memory only when
 * that flag is set. get, put and remove all call find and compare the result with a fresh end()
 * iterator, then read or write through that iterator. AbstractMap's remaining views work through
 * entrySet, which walks from begin() to end().
 */
package com.luciad.internal.format.s101.model;

public class PortrayalCatalogDisplayModeEntryMap extends java.util.AbstractMap<String, PortrayalCatalogDisplayModeEntry> {
  /**
   * Native address passed to every S100_PortrayalJNI call; it becomes 0 after delete or
   * swigRelease.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native map; with false the wrapper only refers to memory freed
   * elsewhere.
   */
  protected transient boolean swigCMemOwn;

  protected PortrayalCatalogDisplayModeEntryMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null map yields 0, so native code receives a null pointer rather than Java throwing.
   */
  protected static long getCPtr(PortrayalCatalogDisplayModeEntryMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native map to the caller: the flag is cleared before delete, so delete zeroes the
   * wrapper without freeing. Example: an owning wrapper at address P returns P and keeps swigCPtr
   * 0; a non-owning wrapper throws.
   */
  protected static long swigRelease(PortrayalCatalogDisplayModeEntryMap obj) {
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
   * Repeated calls do nothing because the pointer is zeroed after the first. The map has no
   * finalize, so native memory it owns is freed only here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_PortrayalCatalogDisplayModeEntryMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public int size() {
    return sizeImpl();
  }

  @Override
  public boolean containsKey(Object key) {
    // Non-String keys, including null, are reported absent without a native call.
    if (!(key instanceof String)) {
      return false;
    } else {
      return containsImpl((String)key);
    }
  }

  @Override
  public PortrayalCatalogDisplayModeEntry get(Object key) {
    if (!(key instanceof String)) {
      return null;
    } else {
      // find returns a new owning iterator, and comparing it with a freshly made end() iterator
      // separates a hit from a miss.
      Iterator it = find((String)key);
      if (it.isNot(end())) {
        return it.getValue();
      } else {
        return null;
      }
    }
  }

  @Override
  public PortrayalCatalogDisplayModeEntry put(String key, PortrayalCatalogDisplayModeEntry value) {
    // The key is not type-checked. An existing key has its value replaced in place and the
    // previous value returned; a new key goes through putUnchecked and null is returned.
    Iterator it = find(key);
    if (it.isNot(end())) {
      PortrayalCatalogDisplayModeEntry old = it.getValue();
      it.setValue(value);
      return old;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  @Override
  public PortrayalCatalogDisplayModeEntry remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    } else {
      Iterator it = find((String)key);
      if (it.isNot(end())) {
        // The old value is read while the iterator still points at the entry, before
        // removeUnchecked receives that iterator.
        PortrayalCatalogDisplayModeEntry old = it.getValue();
        removeUnchecked(it);
        return old;
      } else {
        return null;
      }
    }
  }

  @Override
  public java.util.Set<java.util.Map.Entry<String, PortrayalCatalogDisplayModeEntry>> entrySet() {
    java.util.Set<java.util.Map.Entry<String, PortrayalCatalogDisplayModeEntry>> entries = new java.util.HashSet<java.util.Map.Entry<String, PortrayalCatalogDisplayModeEntry>>();

    // Each entry reads and writes through its own native iterator
    for (Iterator it = begin(), endIt = end(); it.isNot(endIt); it = it.getNextUnchecked()) {
      entries.add((new java.util.Map.Entry<String, PortrayalCatalogDisplayModeEntry>(){
        private Iterator it;

        final java.util.Map.Entry<String, PortrayalCatalogDisplayModeEntry> init(Iterator it) {
          this.it = it;
          return this;
        }

        public String getKey() {
          return this.it.getKey();
        }

        public PortrayalCatalogDisplayModeEntry getValue() {
          return this.it.getValue();
        }

        // Writes to the native map at the iterator's position and returns the value seen before
        // the write.
        public PortrayalCatalogDisplayModeEntry setValue(PortrayalCatalogDisplayModeEntry value) {
          PortrayalCatalogDisplayModeEntry old = this.it.getValue();
          this.it.setValue(value);
          return old;
        }
      }).init(it));
    }

    return entries;
  }

  public PortrayalCatalogDisplayModeEntryMap() {
    this(S100_PortrayalJNI.new_PortrayalCatalogDisplayModeEntryMap__SWIG_0(), true);
  }

  /**
   * Builds a new native map from arg0's pointer (0 if arg0 is null), owned by the new wrapper.
   */
  public PortrayalCatalogDisplayModeEntryMap(PortrayalCatalogDisplayModeEntryMap arg0) {
    this(S100_PortrayalJNI.new_PortrayalCatalogDisplayModeEntryMap__SWIG_1(PortrayalCatalogDisplayModeEntryMap.getCPtr(arg0), arg0), true);
  }

  /**
   * isEmpty and clear call native code directly instead of AbstractMap's entrySet-based defaults.
   */
  public boolean isEmpty() {
    return S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_clear(swigCPtr, this);
  }

  private Iterator find(final String key) {
    return new Iterator(S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_find(swigCPtr, this, key), true);
  }

  private Iterator begin() {
    return new Iterator(S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(final String key) {
    return S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_containsImpl(swigCPtr, this, key);
  }

  private void putUnchecked(String key, PortrayalCatalogDisplayModeEntry value) {
    S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_putUnchecked(swigCPtr, this, key, PortrayalCatalogDisplayModeEntry.getCPtr(value), value);
  }

  private void removeUnchecked(final Iterator it) {
    S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  /**
   * Unlike the map, the iterator has a finalizer, so the owning iterators made by lookups are
   * freed once garbage collected.
   */
  static public class Iterator {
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
          S100_PortrayalJNI.delete_PortrayalCatalogDisplayModeEntryMap_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    @SuppressWarnings({"deprecation", "removal"})
    protected void finalize() {
      delete();
    }

    /**
     * Produces a new iterator for the next position rather than moving this one, so iterators
     * captured by entrySet entries keep their positions.
     */
    final Iterator getNextUnchecked() {
      return new Iterator(S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    final boolean isNot(Iterator other) {
      return S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    final String getKey() {
      return S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_Iterator_getKey(swigCPtr, this);
    }

    final PortrayalCatalogDisplayModeEntry getValue() {
      return new PortrayalCatalogDisplayModeEntry(S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_Iterator_getValue(swigCPtr, this), true);
    }

    final void setValue(PortrayalCatalogDisplayModeEntry value) {
      S100_PortrayalJNI.PortrayalCatalogDisplayModeEntryMap_Iterator_setValue(swigCPtr, this, PortrayalCatalogDisplayModeEntry.getCPtr(value), value);
    }

  }

}
