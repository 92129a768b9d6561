/*
 * Wraps a native dataset metadata record whose only exposed field is a vector of
 * DatasetFileMetadata entries. The getter returns a non-owning DatasetFileMetadataVector over that
 * field, so list edits made through it change this record's entries. The public constructor
 * allocates an owned record that delete() frees.
 */
package com.luciad.internal.format.s101.model;

public class DatasetMetadata {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected DatasetMetadata(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DatasetMetadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void swigSetCMemOwn(boolean own) {
    swigCMemOwn = own;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_DatasetMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDatasetFileMetadataList(DatasetFileMetadataVector value) {
    // A null value is sent as pointer 0; otherwise the given vector's pointer is passed to the
    // native setter.
    S100_ExchangeCatalogDecoderJNI.DatasetMetadata_datasetFileMetadataList_set(swigCPtr, this, DatasetFileMetadataVector.getCPtr(value), value);
  }

  public DatasetFileMetadataVector getDatasetFileMetadataList() {
    long cPtr = S100_ExchangeCatalogDecoderJNI.DatasetMetadata_datasetFileMetadataList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DatasetFileMetadataVector(cPtr, false);
  }

  public DatasetMetadata() {
    this(S100_ExchangeCatalogDecoderJNI.new_DatasetMetadata(), true);
  }

}
