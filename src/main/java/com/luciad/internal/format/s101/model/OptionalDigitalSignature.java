/*
 * Java handle on a native optional DigitalSignature whose life is managed through
 * S100_ExchangeCatalogDecoderJNI. Create it empty or from a DigitalSignature, test has_value, read
 * value, and call delete once done. After delete or swigRelease, swigCPtr is 0.
 */
package com.luciad.internal.format.s101.model;

/**
 * Java handle for a native optional value: empty, or holding one value.
 */
public class OptionalDigitalSignature {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected OptionalDigitalSignature(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OptionalDigitalSignature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears swigCMemOwn before calling delete, so the native object survives and its pointer can be
   * returned to the caller.
   */
  protected static long swigRelease(OptionalDigitalSignature obj) {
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
        S100_ExchangeCatalogDecoderJNI.delete_OptionalDigitalSignature(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OptionalDigitalSignature() {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalDigitalSignature__SWIG_0(), true);
  }

  public OptionalDigitalSignature(DigitalSignature value) {
    this(S100_ExchangeCatalogDecoderJNI.new_OptionalDigitalSignature__SWIG_1(DigitalSignature.getCPtr(value), value), true);
  }

  public DigitalSignature value() {
    // Marks the new DigitalSignature as owner of the returned pointer; has_value is not checked
    // here.
    return new DigitalSignature(S100_ExchangeCatalogDecoderJNI.OptionalDigitalSignature_value(swigCPtr, this), true);
  }

  public boolean has_value() {
    return S100_ExchangeCatalogDecoderJNI.OptionalDigitalSignature_has_value(swigCPtr, this);
  }

}
