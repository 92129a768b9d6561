/*
 * Wraps a native display plane entry as a subtype of PortrayalCatalogEntry, reading and writing
 * its order string through native calls.
 */
package com.luciad.internal.format.s101.model;

public class PortrayalCatalogDisplayPlaneEntry extends PortrayalCatalogEntry {
  /**
   * Pointer to this subtype; the constructor gives the superclass an upcast pointer and keeps this
   * one for the order calls.
   */
  private transient long swigCPtr;

  protected PortrayalCatalogDisplayPlaneEntry(long cPtr, boolean cMemoryOwn) {
    super(S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntry_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PortrayalCatalogDisplayPlaneEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(PortrayalCatalogDisplayPlaneEntry obj) {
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
   * Frees this subtype's native object if owned and clears swigCMemOwn before calling
   * super.delete.
   */
  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_PortrayalJNI.delete_PortrayalCatalogDisplayPlaneEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setOrder(String value) {
    S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntry_order_set(swigCPtr, this, value);
  }

  public String getOrder() {
    return S100_PortrayalJNI.PortrayalCatalogDisplayPlaneEntry_order_get(swigCPtr, this);
  }

  public PortrayalCatalogDisplayPlaneEntry() {
    this(S100_PortrayalJNI.new_PortrayalCatalogDisplayPlaneEntry(), true);
  }

}
