/*
 * Presents a native map from names to Palette objects as a java.util.Map, with every operation
 * carried out by S100_PortrayalJNI on the address in swigCPtr. Reads, replacements and removals
 * locate a key with find() and treat it as present only when the resulting iterator differs from a
 * new end() iterator. The nested Iterator wraps a native position and owns it, releasing it in
 * delete() or when finalized. Ownership of the native map is tracked by swigCMemOwn: delete()
 * frees it only when owned and always sets swigCPtr to 0.
 */
package com.luciad.internal.format.s101.model;

import java.util.HashSet;
import java.util.Set;

public class PaletteMap extends java.util.AbstractMap<java.lang.String, Palette> {
  /**
   * Native map address; becomes 0 after delete().
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete() frees the native map; set for maps made by the public constructors.
   */
  protected transient boolean swigCMemOwn;

  protected PaletteMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PaletteMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Transfers the native map to the caller: clearing the flag first makes delete() drop the
   * address without freeing it. A non-owning wrapper throws; a null argument returns 0.
   */
  protected static long swigRelease(PaletteMap obj) {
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
   * Synchronized and idempotent: only the first call with an owned, non-zero address frees native
   * memory.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_PaletteMap(swigCPtr);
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
    // Non-String keys cannot be in the map, so false is returned without crossing into native
    // code.
    if (!(key instanceof java.lang.String)) return false;
    return containsImpl((java.lang.String)key);
  }

  @Override
  public Palette get(Object key) {
    if (!(key instanceof java.lang.String)) return null;
    // Every call builds its own end() iterator for the comparison.
    Iterator it = find((java.lang.String)key);
    if (it.isNot(end())) return it.getValue();
    return null;
  }

  @Override
  public Palette put(java.lang.String k, Palette v) {
    // Existing key: old value read, new value written through the iterator, old returned. Missing
    // key: inserted and null returned.
    Iterator it = find(k);
    if (it.isNot(end())) {
      Palette old = it.getValue();
      it.setValue(v);
      return old;
    }
    putUnchecked(k, v);
    return null;
  }

  @Override
  public Palette remove(Object key) {
    if (!(key instanceof java.lang.String)) return null;
    Iterator it = find((java.lang.String)key);
    if (it.isNot(end())) {
      // Fetched before removeUnchecked erases the entry, so the caller gets the removed Palette.
      Palette old = it.getValue();
      removeUnchecked(it);
      return old;
    }
    return null;
  }

  @Override
  public Set<java.util.Map.Entry<java.lang.String, Palette>> entrySet() {
    // Walks the native map once from begin() to end() into a HashSet; later insertions or removals
    // are not seen, yet each entry's getValue and setValue act on the live map through its
    // captured iterator.
    Set<java.util.Map.Entry<java.lang.String, Palette>> set = new HashSet<java.util.Map.Entry<java.lang.String, Palette>>();
    final Iterator begin = begin();
    final Iterator end = end();
    for (Iterator it = begin; it.isNot(end); it = it.getNextUnchecked()) {
      final Iterator entryIterator = it;
      set.add(new java.util.Map.Entry<java.lang.String, Palette>() {
        public java.lang.String getKey() {
          return entryIterator.getKey();
        }
        public Palette getValue() {
          return entryIterator.getValue();
        }
        // Reads the current value, then writes the new one into the native map.
        public Palette setValue(Palette v) {
          Palette old = entryIterator.getValue();
          entryIterator.setValue(v);
          return old;
        }
      });
    }
    return set;
  }

  public PaletteMap() {
    this(S100_PortrayalJNI.new_PaletteMap__SWIG_0(), true);
  }

  /**
   * Creates an owned native copy of other; a null other is passed as address 0.
   */
  public PaletteMap(PaletteMap other) {
    this(S100_PortrayalJNI.new_PaletteMap__SWIG_1(PaletteMap.getCPtr(other), other), true);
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
          S100_PortrayalJNI.delete_PaletteMap_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    @SuppressWarnings({"deprecation", "removal"})
    protected void finalize() {
      delete();
    }

    /**
     * Produces a fresh Iterator for the next position; the current one does not move.
     */
    final Iterator getNextUnchecked() {
      return new Iterator(S100_PortrayalJNI.PaletteMap_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * Native position comparison, used with end() to test for a missing key or the end of a walk.
     */
    final boolean isNot(Iterator it) {
      return S100_PortrayalJNI.PaletteMap_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(it), it);
    }

    final String getKey() {
      return S100_PortrayalJNI.PaletteMap_Iterator_getKey(swigCPtr, this);
    }

    final Palette getValue() {
      return new Palette(S100_PortrayalJNI.PaletteMap_Iterator_getValue(swigCPtr, this), true);
    }

    final void setValue(Palette value) {
      S100_PortrayalJNI.PaletteMap_Iterator_setValue(swigCPtr, this, Palette.getCPtr(value), value);
    }

  }

  public boolean isEmpty() {
    return S100_PortrayalJNI.PaletteMap_isEmpty(swigCPtr, this);
  }

  public void clear() {
    S100_PortrayalJNI.PaletteMap_clear(swigCPtr, this);
  }

  private Iterator find(java.lang.String key) {
    return new Iterator(S100_PortrayalJNI.PaletteMap_find(swigCPtr, this, key), true);
  }

  private Iterator begin() {
    return new Iterator(S100_PortrayalJNI.PaletteMap_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(S100_PortrayalJNI.PaletteMap_end(swigCPtr, this), true);
  }

  private int sizeImpl() {
    return S100_PortrayalJNI.PaletteMap_sizeImpl(swigCPtr, this);
  }

  private boolean containsImpl(java.lang.String key) {
    return S100_PortrayalJNI.PaletteMap_containsImpl(swigCPtr, this, key);
  }

  private void putUnchecked(java.lang.String key, Palette value) {
    S100_PortrayalJNI.PaletteMap_putUnchecked(swigCPtr, this, key, Palette.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator it) {
    S100_PortrayalJNI.PaletteMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

}
