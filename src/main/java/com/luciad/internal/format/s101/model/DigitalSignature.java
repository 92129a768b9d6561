/*
 * Wraps a native signature record in a Java handle: a long pointer plus an ownership flag. Each
 * string property is read and written by one native call on that pointer. The public constructor
 * allocates a record that this handle owns, and that record is freed when delete() runs while the
 * flag is still set.
 */
package com.luciad.internal.format.s101.model;

public class DigitalSignature {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DigitalSignature(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DigitalSignature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native record to a new owner. Clearing the flag first makes the following delete()
   * zero this handle without freeing, so the returned pointer stays valid. A non-owning handle
   * throws, and null yields 0.
   */
  protected static long swigRelease(DigitalSignature obj) {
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
        S100_ExchangeCatalogDecoderJNI.delete_DigitalSignature(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCertificateRef(String value) {
    S100_ExchangeCatalogDecoderJNI.DigitalSignature_certificateRef_set(swigCPtr, this, value);
  }

  public String getCertificateRef() {
    return S100_ExchangeCatalogDecoderJNI.DigitalSignature_certificateRef_get(swigCPtr, this);
  }

  public void setId(String value) {
    S100_ExchangeCatalogDecoderJNI.DigitalSignature_id_set(swigCPtr, this, value);
  }

  public String getId() {
    return S100_ExchangeCatalogDecoderJNI.DigitalSignature_id_get(swigCPtr, this);
  }

  public void setSignatureValue(String value) {
    S100_ExchangeCatalogDecoderJNI.DigitalSignature_signatureValue_set(swigCPtr, this, value);
  }

  public String getSignatureValue() {
    return S100_ExchangeCatalogDecoderJNI.DigitalSignature_signatureValue_get(swigCPtr, this);
  }

  public DigitalSignature() {
    this(S100_ExchangeCatalogDecoderJNI.new_DigitalSignature(), true);
  }

}
