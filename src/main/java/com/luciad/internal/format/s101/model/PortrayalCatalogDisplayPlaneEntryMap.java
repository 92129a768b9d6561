/*
 * Presents a native string-keyed map of display plane entries as a java.util.Map. The map and each
 * Iterator hold a native pointer and an ownership flag, and delete frees native memory only when
 * that flag is set. get, put and remove call find, test the result against a new end() iterator,
 * and then read or write through the found iterator. entrySet walks begin() to end() and backs
 * AbstractMap's other views.
 */
package com.luciad.internal.format.s101.model;

public class PortrayalCatalogDisplayPlaneEntryMap extends java.util.AbstractMap<String, PortrayalCatalogDisplayPlaneEntry> {
  /**
   * Native address handed to each S100_PortrayalJNI call; it is 0 once delete or swigRelease has
   * run.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native map; false means the memory belongs to some other
   * owner.
   */
  protected transient boolean swigCMemOwn;

  protected PortrayalCatalogDisplayPlaneEntryMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null so a missing map reaches native code as a null pointer.
   */
  protected static long getCPtr(PortrayalCatalogDisplayPlaneEntryMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Moves ownership to the caller: clearing the flag first makes delete only zero the wrapper.
   * Example: an owning wrapper at P returns P and ends with swigCPtr 0; calling this on a
   * non-owning wrapper throws.
   */
  protected static long swigRelease(PortrayalCatalogDisplayPlaneEntryMap obj) {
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
   * Safe to call twice, since the second call sees a zero pointer. There is no finalize on the
   * map, so owned native memory is released only by this method.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_PortrayalCatalogDisplayPlaneEntryMap(swigCPtr);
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
    // Any key that is not a String, null included, counts as absent and skips the native call.
    if (!(key instanceof String)) {
      return false;
    } else {
      return containsImpl((String)key);
    }
  }

  @Override
  public PortrayalCatalogDisplayPlaneEntry get(Object key) {
    if (!(key instanceof String)) {
      return null;
    } else {
      // A fresh end() iterator is built on each lookup and compared with the owning iterator from
      // find.
      Iterator it = find((String)key);
      if (it.isNot(end())) {
        return it.getValue();
      } else {
        return null;
      }
    }
  }

  @Override
  public PortrayalCatalogDisplayPlaneEntry put(String key, PortrayalCatalogDisplayPlaneEntry value) {
    // No type check on the key. If found, the stored value is overwritten through the iterator and
    // the prior value returned; otherwise putUnchecked inserts it and null is returned.
    Iterator it = find(key);
    if (it.isNot(end())) {
      PortrayalCatalogDisplayPlaneEntry old = it.getValue();
      it.setValue(value);
      return old;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  @Override
  public PortrayalCatalogDisplayPlaneEntry remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    } else {
      Iterator it = find((String)key);
      if (it.isNot(end())) {
        // Reads the old value while the iterator still refers to the entry, before passing the
        // iterator to removeUnchecked.
        PortrayalCatalogDisplayPlaneEntry old = it.getValue();
        removeUnchecked(it);
        return old;
      } else {
        return null;
      }
    }
  }

  @Override
  public java.util.Set<java.util.Map.Entry<String, PortrayalCatalogDisplayPlaneEntry>> entrySet() {
    java.util.Set<java.util.Map.Entry<String, PortrayalCatalogDisplayPlaneEntry>> entries = new java.util.HashSet<java.util.Map.Entry<String, PortrayalCatalogDisplayPlaneEntry>>();

    // Each entry reads and writes through its own native iterator
    for (Iterator it = begin(), endIt = end(); it.isNot(endIt); it = it.getNextUnchecked()) {
      entries.add((new java.util.Map.Entry<String, PortrayalCatalogDisplayPlaneEntry>(){
        private Iterator it;

        final java.util.Map.Entry<String, PortrayalCatalogDisplayPlaneEntry> init(Iterator it) {
          this.it = it;
          return this;
        }

        public String getKey() {
          return this.it.getKey();
        }

        public PortrayalCatalogDisplayPlaneEntry getValue() {
          return this.it.getValue();
        }

        // Updates the native value at this entry's iterator and returns the value read just before
        // the update.
        public PortrayalCatalogDisplayPlaneEntry setValue(PortrayalCatalogDisplayPlaneEntry value) {
          PortrayalCatalogDisplayPlaneEntry old = this.it.getValue();
          this.it.setValue(value);
          return old;
        }
      }).init(it));
    }

    return entries;
  }

  public PortrayalCatalogDisplayPlaneEntryMap() {
    this(S100_PortrayalJNI.new_PortrayalCatalogDisplayPlaneEntryMap__SWIG_0(), true);
  }

  /**
   * Creates a new native map from arg0's pointer, passing 0 when arg0 is null; the wrapper owns
   * the result.
   */
  public PortrayalCatalogDisplayPlaneEntryMap(PortrayalCatalogDisplayPlaneEntryMap arg0) {
    this(S100_PortrayalJNI.new_PortrayalCatalogDisplayPlaneEntryMap__SWIG_1(PortrayalCatalogDisplayPlaneEntryMap.getCPtr(arg0), arg0), true);
  }

  /**
   * Goes to native code directly instead of the AbstractMap default that would count entries
   * through entrySet.
   */
  public boolean isEmpty() {
    return S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_clear(swigCPtr, this);
  }

  private Iterator find(final String key) {
    return new Iterator(S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_find(swigCPtr, this, key), true);
  }

  private Iterator begin() {
    return new Iterator(S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(final String key) {
    return S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_containsImpl(swigCPtr, this, key);
  }

  private void putUnchecked(String key, PortrayalCatalogDisplayPlaneEntry value) {
    S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_putUnchecked(swigCPtr, this, key, PortrayalCatalogDisplayPlaneEntry.getCPtr(value), value);
  }

  private void removeUnchecked(final Iterator it) {
    S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  /**
   * Iterators, unlike the map, are finalizable, so the owning iterators created on each lookup are
   * released by garbage collection.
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
          S100_PortrayalJNI.delete_PortrayalCatalogDisplayPlaneEntryMap_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    @SuppressWarnings({"deprecation", "removal"})
    protected void finalize() {
      delete();
    }

    /**
     * Returns a separate iterator for the next position and leaves this one unchanged, which keeps
     * each entrySet entry bound to its own position.
     */
    final Iterator getNextUnchecked() {
      return new Iterator(S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    final boolean isNot(Iterator other) {
      return S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    final String getKey() {
      return S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_Iterator_getKey(swigCPtr, this);
    }

    final PortrayalCatalogDisplayPlaneEntry getValue() {
      return new PortrayalCatalogDisplayPlaneEntry(S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_Iterator_getValue(swigCPtr, this), true);
    }

    final void setValue(PortrayalCatalogDisplayPlaneEntry value) {
      S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntryMap_Iterator_setValue(swigCPtr, this, PortrayalCatalogDisplayPlaneEntry.getCPtr(value), value);
    }

  }

}
