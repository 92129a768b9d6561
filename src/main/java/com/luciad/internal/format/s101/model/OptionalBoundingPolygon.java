/*
 * Holds a pointer to a native optional bounding polygon: empty when built with no argument,
 * otherwise holding the given BoundingPolygon. This object owns what either constructor creates.
 * Every call passes swigCPtr to S100_ExchangeCatalogDecoderJNI, and delete sets swigCPtr to 0.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalBoundingPolygon {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalBoundingPolygon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalBoundingPolygon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives the pointer away. swigCMemOwn is cleared first so that delete skips the native free, and
   * the caller becomes responsible for the pointer.
   */
  protected static long swigRelease(OptionalBoundingPolygon obj) {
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
        S100_ExchangeCatalogDecoderJNI.delete_OptionalBoundingPolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalBoundingPolygon() {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalBoundingPolygon__SWIG_0(), true);
  }

  public OptionalBoundingPolygon(BoundingPolygon value) {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalBoundingPolygon__SWIG_1(BoundingPolygon.getCPtr(value), value), true);
  }

  public BoundingPolygon value() {
    // Wrapped with ownership true, so the returned BoundingPolygon frees its pointer on its own
    // delete.
    return new BoundingPolygon(S100_ExchangeCatalogDecoderJNI.OptionalBoundingPolygon_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_ExchangeCatalogDecoderJNI.OptionalBoundingPolygon_has_value(swigCPtr, this);
  }

}
