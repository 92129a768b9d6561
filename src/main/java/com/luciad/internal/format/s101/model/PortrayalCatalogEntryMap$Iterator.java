/*
 * Wraps one position of a native iterator over a PortrayalCatalogEntryMap. Positions never move in
 * place: getNextUnchecked returns a new iterator for the following position, and isNot compares
 * two positions. The map uses that comparison against its end() iterator to detect a missing key
 * or the end of a walk. Reads and writes at a position go through native calls, and finalize calls
 * delete so that unreferenced iterators free their native side when collected.
 */
package com.luciad.internal.format.s101.model;

public class PortrayalCatalogEntryMap$Iterator {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PortrayalCatalogEntryMap$Iterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PortrayalCatalogEntryMap$Iterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(PortrayalCatalogEntryMap$Iterator obj) {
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
        S100_PortrayalJNI.delete_PortrayalCatalogEntryMap_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @SuppressWarnings({"deprecation", "removal"})
  protected void finalize() {
    delete();
  }

  /**
   * No check against the end happens here, so callers must first confirm with isNot(end()) that
   * this position is valid, as entrySet does.
   */
  final PortrayalCatalogEntryMap$Iterator getNextUnchecked() {
    return new PortrayalCatalogEntryMap$Iterator(S100_PortrayalJNI.PortrayalCatalogEntryMap_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  /**
   * True when the two positions differ; with end() as argument it means this position holds an
   * entry.
   */
  final boolean isNot(PortrayalCatalogEntryMap$Iterator other) {
    return S100_PortrayalJNI.PortrayalCatalogEntryMap_Iterator_isNot(swigCPtr, this, PortrayalCatalogEntryMap$Iterator.getCPtr(other), other);
  }

  final String getKey() {
    return S100_PortrayalJNI.PortrayalCatalogEntryMap_Iterator_getKey(swigCPtr, this);
  }

  /**
   * Each call builds a new PortrayalCatalogEntry wrapper that is marked as owning its pointer.
   */
  final PortrayalCatalogEntry getValue() {
    return new PortrayalCatalogEntry(S100_PortrayalJNI.PortrayalCatalogEntryMap_Iterator_getValue(swigCPtr, this), true);
  }

  /**
   * Stores the value at this position, passing the entry's native pointer together with the
   * wrapper.
   */
  final void setValue(PortrayalCatalogEntry value) {
    S100_PortrayalJNI.PortrayalCatalogEntryMap_Iterator_setValue(swigCPtr, this, PortrayalCatalogEntry.getCPtr(value), value);
  }

}
