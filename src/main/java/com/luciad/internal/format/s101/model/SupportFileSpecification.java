/*
 * Wraps a native support-file specification record whose name, version and date strings are read
 * and written through S100_ExchangeCatalogDecoderJNI using the stored handle. The no-argument
 * constructor allocates and owns a record, which delete() releases.
 */
package com.luciad.internal.format.s101.model;

public class SupportFileSpecification {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SupportFileSpecification(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(SupportFileSpecification obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Transfers the handle out. It throws for a non-owning wrapper; otherwise it clears ownership so
   * the delete() call only zeroes the handle, then returns the former handle. A null argument
   * gives 0.
   */
  protected static long swigRelease(SupportFileSpecification obj) {
    long ptr = 0L;
    if (obj != null) {
      if (!obj.swigCMemOwn) {
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      }

      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }

    return ptr;
  }

  /**
   * Repeat calls see handle 0 and return at once; only an owning wrapper reaches the native free.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_SupportFileSpecification(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }

  }

  public void setName(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileSpecification_name_set(this.swigCPtr, this, value);
  }

  public String getName() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileSpecification_name_get(this.swigCPtr, this);
  }

  public void setVersion(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileSpecification_version_set(this.swigCPtr, this, value);
  }

  public String getVersion() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileSpecification_version_get(this.swigCPtr, this);
  }

  public void setDate(String value) {
    S100_ExchangeCatalogDecoderJNI.SupportFileSpecification_date_set(this.swigCPtr, this, value);
  }

  public String getDate() {
    return S100_ExchangeCatalogDecoderJNI.SupportFileSpecification_date_get(this.swigCPtr, this);
  }

  public SupportFileSpecification() {
    // The caller takes ownership of the new record and must call delete().
    this(S100_ExchangeCatalogDecoderJNI.new_SupportFileSpecification(), true);
  }
}
