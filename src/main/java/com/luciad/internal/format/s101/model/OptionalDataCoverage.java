/*
 * Optional DataCoverage held natively and reached through S100_ExchangeCatalogDecoderJNI. An
 * instance is either empty (no-argument constructor) or built from a DataCoverage, and it owns its
 * pointer in both cases.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalDataCoverage {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalDataCoverage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to 0, so a missing argument reaches the native side as a zero pointer.
   */
  protected static long getCPtr(OptionalDataCoverage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalDataCoverage obj) {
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
        S100_ExchangeCatalogDecoderJNI.delete_OptionalDataCoverage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalDataCoverage() {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalDataCoverage__SWIG_0(), true);
  }

  public OptionalDataCoverage(DataCoverage value) {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalDataCoverage__SWIG_1(DataCoverage.getCPtr(value), value), true);
  }

  public DataCoverage value() {
    // Always wraps with ownership true, so each call returns a separate handle that must be
    // deleted on its own. It does not consult has_value.
    return new DataCoverage(S100_ExchangeCatalogDecoderJNI.OptionalDataCoverage_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_ExchangeCatalogDecoderJNI.OptionalDataCoverage_has_value(swigCPtr, this);
  }

}
