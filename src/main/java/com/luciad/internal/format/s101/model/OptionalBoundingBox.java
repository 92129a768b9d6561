/*
 * Holds a pointer to a native optional bounding box. The no-argument constructor makes an empty
 * one and the other takes a BoundingBox; both own what they create. Callers test has_value and
 * then read value, and both calls pass the stored pointer to S100_ExchangeCatalogDecoderJNI.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalBoundingBox {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalBoundingBox(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalBoundingBox obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalBoundingBox obj) {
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
        S100_ExchangeCatalogDecoderJNI.delete_OptionalBoundingBox(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalBoundingBox() {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalBoundingBox__SWIG_0(), true);
  }

  public OptionalBoundingBox(BoundingBox value) {
    // A null value is passed as pointer 0, because getCPtr maps null to 0.
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalBoundingBox__SWIG_1(BoundingBox.getCPtr(value), value), true);
  }

  public BoundingBox value() {
    // The result is marked as owner, so its own delete frees what it points to. value does not
    // test has_value first.
    return new BoundingBox(S100_ExchangeCatalogDecoderJNI.OptionalBoundingBox_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_ExchangeCatalogDecoderJNI.OptionalBoundingBox_has_value(swigCPtr, this);
  }

}
