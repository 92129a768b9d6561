/*
 * Wraps one support-file metadata record held on the native side behind a long handle. Each field
 * is exposed as a getter/setter pair that passes the handle and this wrapper to
 * S100_ExchangeCatalogDecoderJNI. Instances made with the public constructor own their record and
 * free it in delete(). Instances built from a handle with cMemoryOwn false only borrow it.
 * Optional fields come back as borrowing OptionalSupportFileSpecification or
 * OptionalDigitalSignature wrappers.
 */
package com.luciad.internal.format.s101.model;

public class SupportFileMetadata {
  /**
   * Native handle; 0 means the wrapper was deleted or never bound, and getCPtr also reports 0 for
   * a null wrapper.
   */
  private transient long swigCPtr;
  /**
   * True only when delete() must free the native record; it is set by the constructor and cleared
   * before the free call.
   */
  private transient boolean swigCMemOwn;

  protected SupportFileMetadata(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Null-tolerant accessor used when passing a wrapper into a native call: a null object becomes
   * handle 0.
   */
  protected static long getCPtr(SupportFileMetadata obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  protected void swigSetCMemOwn(boolean own) {
    this.swigCMemOwn = own;
  }

  /**
   * Frees the record at most once. The flag is cleared before the free call and the handle is
   * zeroed afterwards, so a second delete() finds handle 0 and does nothing. A borrowing wrapper
   * only zeroes its handle.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_SupportFileMetadata(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }

  }

  public void setFileName(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_fileName_set(this.swigCPtr, this, value);
  }

  public String getFileName() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_fileName_get(this.swigCPtr, this);
  }

  public void setRevisionStatus(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_revisionStatus_set(this.swigCPtr, this, value);
  }

  public String getRevisionStatus() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_revisionStatus_get(this.swigCPtr, this);
  }

  public void setEditionNumber(int value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_editionNumber_set(this.swigCPtr, this, value);
  }

  public int getEditionNumber() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_editionNumber_get(this.swigCPtr, this);
  }

  public void setSupportFileSpecification(OptionalSupportFileSpecification value) {
    // A null value is passed as handle 0, and the wrapper object is passed alongside its handle.
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_supportFileSpecification_set(this.swigCPtr, this, OptionalSupportFileSpecification.getCPtr(value), value);
  }

  public OptionalSupportFileSpecification getSupportFileSpecification() {
    // The result wraps the handle with ownership false, so deleting it does not free the record it
    // points to; a 0 handle yields null.
    long cPtr = S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_supportFileSpecification_get(this.swigCPtr, this);
    return cPtr == 0L ? null : new OptionalSupportFileSpecification(cPtr, false);
  }

  public void setDataType(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_dataType_set(this.swigCPtr, this, value);
  }

  public String getDataType() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_dataType_get(this.swigCPtr, this);
  }

  public void setCompressionFlag(boolean value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_compressionFlag_set(this.swigCPtr, this, value);
  }

  public boolean getCompressionFlag() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_compressionFlag_get(this.swigCPtr, this);
  }

  public void setDigitalSignatureReference(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_digitalSignatureReference_set(this.swigCPtr, this, value);
  }

  public String getDigitalSignatureReference() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_digitalSignatureReference_get(this.swigCPtr, this);
  }

  public void setDigitalSignatureValue(OptionalDigitalSignature value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_digitalSignatureValue_set(this.swigCPtr, this, OptionalDigitalSignature.getCPtr(value), value);
  }

  public OptionalDigitalSignature getDigitalSignatureValue() {
    // Follows the same borrowing rule as getSupportFileSpecification: null for handle 0, otherwise
    // a non-owning wrapper.
    long cPtr = S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_digitalSignatureValue_get(this.swigCPtr, this);
    return cPtr == 0L ? null : new OptionalDigitalSignature(cPtr, false);
  }

  public void setSupportedResource(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_supportedResource_set(this.swigCPtr, this, value);
  }

  public String getSupportedResource() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_supportedResource_get(this.swigCPtr, this);
  }

  public void setResourcePurpose(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_resourcePurpose_set(this.swigCPtr, this, value);
  }

  public String getResourcePurpose() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_resourcePurpose_get(this.swigCPtr, this);
  }

  public void setFilePath(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_filePath_set(this.swigCPtr, this, value);
  }

  public String getFilePath() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileMetadata_filePath_get(this.swigCPtr, this);
  }

  public SupportFileMetadata() {
    // Allocates a new record and takes ownership of it, so the caller must call delete() to
    // release it.
    this(S100_ExchangeCatalogDecoderJNI.new_SupportFileMetadata(), true);
  }
}
