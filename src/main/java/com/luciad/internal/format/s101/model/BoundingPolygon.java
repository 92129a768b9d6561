/*
 * Wraps a polygon record that holds a type string and a DoublePairVector of coordinates. Both are
 * read and written through S100_ExchangeCatalogDecoderJNI using swigCPtr. delete passes an owned
 * handle to delete_BoundingPolygon and then zeroes swigCPtr.
 */
package com.luciad.internal.format.s101.model;

public class BoundingPolygon {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected BoundingPolygon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BoundingPolygon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Throws rather than hand out a handle this wrapper does not own; null gives 0.
   */
  protected static long swigRelease(BoundingPolygon obj) {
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
        S100_ExchangeCatalogDecoderJNI.delete_BoundingPolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIsoType(String value) {
    S100_ExchangeCatalogDecoderJNI.BoundingPolygon_isoType_set(swigCPtr, this, value);
  }

  public String getIsoType() {
    return S100_ExchangeCatalogDecoderJNI.BoundingPolygon_isoType_get(swigCPtr, this);
  }

  /**
   * Passes the vector's handle, or 0 for null, together with the vector wrapper itself.
   */
  public void setPolygonCoordinates(DoublePairVector value) {
    S100_ExchangeCatalogDecoderJNI.BoundingPolygon_polygonCoordinates_set(swigCPtr, this, DoublePairVector.getCPtr(value), value);
  }

  /**
   * The coordinates come back wrapped with ownership false, as a view of the polygon's field; a 0
   * handle gives null.
   */
  public DoublePairVector getPolygonCoordinates() {
    long cPtr = S100_ExchangeCatalogDecoderJNI.BoundingPolygon_polygonCoordinates_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DoublePairVector(cPtr, false);
  }

  public BoundingPolygon() {
    this(S100_ExchangeCatalogDecoderJNI.new_BoundingPolygon(), true);
  }

}
