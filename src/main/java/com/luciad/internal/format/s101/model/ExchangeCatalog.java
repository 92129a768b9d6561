/*
 * Handle to a native exchange catalog. It exposes the catalog's identifier, its product
 * specification and its dataset and support-file metadata lists, and it decodes a listed dataset
 * on request. Each wrapper it returns owns its native object, so freeing that object is up to the
 * wrapper's own delete(). Unlike the other wrappers here, the ownership flag is private and can
 * only be changed through swigSetCMemOwn.
 */
package com.luciad.internal.format.s101.model;

public class ExchangeCatalog {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected ExchangeCatalog(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ExchangeCatalog obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets other code take or give up ownership. With the flag cleared, delete() drops the pointer
   * instead of freeing the catalog.
   */
  protected void swigSetCMemOwn(boolean own) {
    swigCMemOwn = own;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_ExchangeCatalog(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Identifier getIdentifier() {
    long cPtr = S100_ExchangeCatalogDecoderJNI.ExchangeCatalog_getIdentifier(swigCPtr, this);
    // A zero pointer from the native side maps to null rather than to a wrapper around nothing.
    return (cPtr == 0) ? null : new Identifier(cPtr, true);
  }

  public ProductSpecification getProductSpecification() {
    long cPtr = S100_ExchangeCatalogDecoderJNI.ExchangeCatalog_getProductSpecification(swigCPtr, this);
    return (cPtr == 0) ? null : new ProductSpecification(cPtr, true);
  }

  /**
   * The native result is wrapped as an owning vector with no zero check, unlike the single-object
   * getters above.
   */
  public DatasetMetadataVector getDatasetMetadataList() {
    return new DatasetMetadataVector(S100_ExchangeCatalogDecoderJNI.ExchangeCatalog_getDatasetMetadataList(swigCPtr, this), true);
  }

  public SupportFileMetadataVector getSupportFileMetadataList() {
    return new SupportFileMetadataVector(S100_ExchangeCatalogDecoderJNI.ExchangeCatalog_getSupportFileMetadataList(swigCPtr, this), true);
  }

  public DataSet decodeDataSet(DatasetMetadata metadata) {
    // A null metadata argument is sent as pointer 0. A zero result comes back as null instead of
    // as a DataSet.
    long cPtr = S100_ExchangeCatalogDecoderJNI.ExchangeCatalog_decodeDataSet(swigCPtr, this, DatasetMetadata.getCPtr(metadata), metadata);
    return (cPtr == 0) ? null : new DataSet(cPtr, true);
  }

  public ExchangeCatalog() {
    this(S100_ExchangeCatalogDecoderJNI.new_ExchangeCatalog(), true);
  }

  public static int getInstanceCount() {
    return S100_ExchangeCatalogDecoderJNI.ExchangeCatalog_getInstanceCount();
  }

  public void setPermitSource(String permitSource) {
    S100_ExchangeCatalogDecoderJNI.ExchangeCatalog_setPermitSource(swigCPtr, this, permitSource);
  }

  public void setManufacturerKey(String manufacturerKey) {
    S100_ExchangeCatalogDecoderJNI.ExchangeCatalog_setManufacturerKey(swigCPtr, this, manufacturerKey);
  }

}
