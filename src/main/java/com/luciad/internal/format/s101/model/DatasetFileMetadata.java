/*
 * Wraps one native dataset-file metadata record held behind a native pointer, with each field
 * exposed as a getter and setter pair that forwards to S100_ExchangeCatalogDecoderJNI. Each call
 * passes both the pointer and this wrapper. The Java object stores only swigCPtr and swigCMemOwn,
 * and every field value lives on the native side, so a read returns whatever the native record
 * currently holds. The public constructor allocates a record that delete() will free. Wrappers
 * built from a pointer with cMemoryOwn false leave freeing to whoever owns that memory. After
 * delete() the pointer is zero, and later accessor calls pass that zero pointer on.
 */
package com.luciad.internal.format.s101.model;

public class DatasetFileMetadata {
  /**
   * Address of the native record; delete() sets it to zero.
   */
  private transient long swigCPtr;
  /**
   * True when delete() is responsible for freeing the native record.
   */
  private transient boolean swigCMemOwn;

  /**
   * Adopts an existing native pointer without copying it. Pass false for cMemoryOwn when another
   * native object, such as a containing vector, keeps ownership.
   */
  protected DatasetFileMetadata(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives the raw pointer for native calls and maps a null wrapper to 0, which is how optional
   * arguments reach the native side.
   */
  protected static long getCPtr(DatasetFileMetadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Changes only whether delete() frees the record; the pointer itself stays the same.
   */
  protected void swigSetCMemOwn(boolean own) {
    swigCMemOwn = own;
  }

  /**
   * Synchronized so two threads cannot both see a nonzero pointer and free it twice. Ownership is
   * cleared before the native free, and the pointer is zeroed even for non-owning wrappers, so a
   * second call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_DatasetFileMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setFileName(String value) {
    // The string is handed to the native record; this wrapper keeps no Java-side copy.
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_fileName_set(swigCPtr, this, value);
  }

  public String getFileName() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_fileName_get(swigCPtr, this);
  }

  public void setCompressionFlag(boolean value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_compressionFlag_set(swigCPtr, this, value);
  }

  public boolean getCompressionFlag() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_compressionFlag_get(swigCPtr, this);
  }

  public void setDataProtection(boolean value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_dataProtection_set(swigCPtr, this, value);
  }

  public boolean getDataProtection() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_dataProtection_get(swigCPtr, this);
  }

  public void setDigitalSignatureReference(String value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_digitalSignatureReference_set(swigCPtr, this, value);
  }

  public String getDigitalSignatureReference() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_digitalSignatureReference_get(swigCPtr, this);
  }

  public void setDigitalSignatureValue(OptionalDigitalSignature value) {
    // A null value is sent as pointer 0; otherwise the native setter receives the pointer held by
    // the given wrapper.
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_digitalSignatureValue_set(swigCPtr, this, OptionalDigitalSignature.getCPtr(value), value);
  }

  public OptionalDigitalSignature getDigitalSignatureValue() {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_digitalSignatureValue_get(swigCPtr, this);
    // The result wraps the native field without ownership, so deleting it frees nothing and it is
    // only usable while this record is alive. A zero pointer becomes null.
    return (cPtr == 0) ? null : new OptionalDigitalSignature(cPtr, false);
  }

  public void setCopyright(boolean value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_copyright_set(swigCPtr, this, value);
  }

  public boolean getCopyright() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_copyright_get(swigCPtr, this);
  }

  public void setPurpose(String value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_purpose_set(swigCPtr, this, value);
  }

  public String getPurpose() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_purpose_get(swigCPtr, this);
  }

  public void setNotForNavigation(boolean value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_notForNavigation_set(swigCPtr, this, value);
  }

  public boolean getNotForNavigation() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_notForNavigation_get(swigCPtr, this);
  }

  public void setEditionNumber(int value) {
    // No range check happens on the Java side; any int is forwarded as is.
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_editionNumber_set(swigCPtr, this, value);
  }

  public int getEditionNumber() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_editionNumber_get(swigCPtr, this);
  }

  public void setUpdateNumber(int value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_updateNumber_set(swigCPtr, this, value);
  }

  public int getUpdateNumber() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_updateNumber_get(swigCPtr, this);
  }

  public void setIssueDate(String value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_issueDate_set(swigCPtr, this, value);
  }

  public String getIssueDate() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_issueDate_get(swigCPtr, this);
  }

  public void setBoundingBox(OptionalBoundingBox value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_boundingBox_set(swigCPtr, this, OptionalBoundingBox.getCPtr(value), value);
  }

  public OptionalBoundingBox getBoundingBox() {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_boundingBox_get(swigCPtr, this);
    // Same non-owning view as getDigitalSignatureValue; each call builds a new wrapper around the
    // same field.
    return (cPtr == 0) ? null : new OptionalBoundingBox(cPtr, false);
  }

  public void setProductSpecification(OptionalProductSpecification value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_productSpecification_set(swigCPtr, this, OptionalProductSpecification.getCPtr(value), value);
  }

  public OptionalProductSpecification getProductSpecification() {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_productSpecification_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalProductSpecification(cPtr, false);
  }

  public void setProducerCode(String value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_producerCode_set(swigCPtr, this, value);
  }

  public String getProducerCode() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_producerCode_get(swigCPtr, this);
  }

  public void setEncodingFormat(String value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_encodingFormat_set(swigCPtr, this, value);
  }

  public String getEncodingFormat() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_encodingFormat_get(swigCPtr, this);
  }

  public void setDataCoverage(OptionalDataCoverage value) {
    // Like the other optional setters, null is passed on as pointer 0.
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_dataCoverage_set(swigCPtr, this, OptionalDataCoverage.getCPtr(value), value);
  }

  public OptionalDataCoverage getDataCoverage() {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_dataCoverage_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OptionalDataCoverage(cPtr, false);
  }

  public void setNavigationPurpose(String value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_navigationPurpose_set(swigCPtr, this, value);
  }

  public String getNavigationPurpose() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_navigationPurpose_get(swigCPtr, this);
  }

  public void setFilePath(String value) {
    S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_filePath_set(swigCPtr, this, value);
  }

  public String getFilePath() {
    return S100_ExchangeCatalogDecoderJNI.DatasetFileMetadata_filePath_get(swigCPtr, this);
  }

  public DatasetFileMetadata() {
    // Allocates a fresh native record and marks it owned, so calling delete() on this object frees
    // it.
    this(S100_ExchangeCatalogDecoderJNI.new_DatasetFileMetadata(), true);
  }

}
