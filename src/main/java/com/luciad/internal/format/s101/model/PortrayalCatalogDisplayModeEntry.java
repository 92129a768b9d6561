/*
 * Extends a portrayal catalog entry with a list of viewing group layer names, read and written
 * through the native entry.
 */
package com.luciad.internal.format.s101.model;

public class PortrayalCatalogDisplayModeEntry extends PortrayalCatalogEntry {
  private transient long swigCPtr;

  protected PortrayalCatalogDisplayModeEntry(long cPtr, boolean cMemoryOwn) {
    // PortrayalCatalogEntry gets the address converted to its own view; swigCPtr keeps the
    // original for this class's JNI calls.
    super(S100_PortrayalJNI.PortrayalCatalogDisplayModeEntry_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PortrayalCatalogDisplayModeEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(PortrayalCatalogDisplayModeEntry obj) {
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
   * Frees the display-mode entry only when owned, then lets PortrayalCatalogEntry see the cleared
   * shared flag in its own delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_PortrayalCatalogDisplayModeEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setViewingGroupLayers(StringVector value) {
    // Passes the vector's address, or 0 for null, to the native setter.
    S100_PortrayalJNI.PortrayalCatalogDisplayModeEntry_viewingGroupLayers_set(swigCPtr, this, StringVector.getCPtr(value), value);
  }

  public StringVector getViewingGroupLayers() {
    // The StringVector does not own its memory and must not outlive this entry; a 0 address yields
    // null.
    long cPtr = S100_PortrayalJNI.PortrayalCatalogDisplayModeEntry_viewingGroupLayers_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

  public PortrayalCatalogDisplayModeEntry() {
    this(S100_PortrayalJNI.new_PortrayalCatalogDisplayModeEntry(), true);
  }

}
