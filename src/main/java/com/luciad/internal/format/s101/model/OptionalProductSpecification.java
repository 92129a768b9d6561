/*
 * Java handle on a native optional ProductSpecification managed through
 * S100_ExchangeCatalogDecoderJNI. The empty constructor and the one-argument constructor both
 * allocate natively and own the result. has_value and value read it, and delete or swigRelease
 * ends this handle's use of swigCPtr.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalProductSpecification {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalProductSpecification(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Other classes use this to pass the wrapped pointer to native calls; null becomes 0.
   */
  protected static long getCPtr(OptionalProductSpecification obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalProductSpecification obj) {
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
        S100_ExchangeCatalogDecoderJNI.delete_OptionalProductSpecification(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalProductSpecification() {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalProductSpecification__SWIG_0(), true);
  }

  public OptionalProductSpecification(ProductSpecification value) {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalProductSpecification__SWIG_1(ProductSpecification.getCPtr(value), value), true);
  }

  public ProductSpecification value() {
    // The returned ProductSpecification owns its pointer and frees it on its own delete. has_value
    // is not checked here.
    return new ProductSpecification(S100_ExchangeCatalogDecoderJNI.OptionalProductSpecification_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_ExchangeCatalogDecoderJNI.OptionalProductSpecification_has_value(swigCPtr, this);
  }

}
