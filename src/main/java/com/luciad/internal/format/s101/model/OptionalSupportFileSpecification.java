/*
 * Wraps a native optional SupportFileSpecification through S100_ExchangeCatalogDecoderJNI, pairing
 * a native address with an ownership flag. The public constructors allocate and own the native
 * object, and delete frees it once. has_value tests for presence, and value copies the contents
 * out into a separate wrapper.
 */
package com.luciad.internal.format.s101.model;

public class OptionalSupportFileSpecification {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalSupportFileSpecification(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalSupportFileSpecification obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(OptionalSupportFileSpecification obj) {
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
        S100_ExchangeCatalogDecoderJNI.delete_OptionalSupportFileSpecification(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalSupportFileSpecification() {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalSupportFileSpecification__SWIG_0(), true);
  }

  public OptionalSupportFileSpecification(SupportFileSpecification value) {
    // getCPtr turns a null value into address 0, and the Java object is passed alongside its
    // address.
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalSupportFileSpecification__SWIG_1(SupportFileSpecification.getCPtr(value), value), true);
  }

  public SupportFileSpecification value() {
    // Each call wraps the returned address in a new SupportFileSpecification with ownership true,
    // so every result is a separate object whose native memory belongs to that wrapper.
    return new SupportFileSpecification(S100_ExchangeCatalogDecoderJNI.OptionalSupportFileSpecification_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_ExchangeCatalogDecoderJNI.OptionalSupportFileSpecification_has_value(swigCPtr, this);
  }

}
