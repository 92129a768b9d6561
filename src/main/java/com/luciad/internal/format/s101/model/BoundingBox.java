/*
 * Wraps a record of four double bounds behind the handle swigCPtr, each read and written
 * separately through S100_ExchangeCatalogDecoderJNI. No value is cached on the Java side, so every
 * getter asks the JNI layer again. The public constructor creates a new record that this wrapper
 * owns. The protected one wraps an existing handle with whatever ownership the caller chooses.
 * delete and swigRelease end that ownership.
 */
package com.luciad.internal.format.s101.model;

public class BoundingBox {
  /**
   * Handle of the wrapped record; 0 after delete or swigRelease.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected BoundingBox(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BoundingBox obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the handle and drops ownership without calling delete_BoundingBox, because swigCMemOwn
   * is already false when delete runs. It throws for a non-owning wrapper and returns 0 for null.
   */
  protected static long swigRelease(BoundingBox obj) {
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

  /**
   * Once swigCPtr is 0, further calls do nothing. A non-owning wrapper only zeroes its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        S100_ExchangeCatalogDecoderJNI.delete_BoundingBox(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * No range or order check is made here; each bound is passed through unchanged.
   */
  public void setWestBoundLongitude(double value) {
    S100_ExchangeCatalogDecoderJNI.BoundingBox_westBoundLongitude_set(swigCPtr, this, value);
  }

  public double getWestBoundLongitude() {
    return S100_ExchangeCatalogDecoderJNI.BoundingBox_westBoundLongitude_get(swigCPtr, this);
  }

  public void setEastBoundLongitude(double value) {
    S100_ExchangeCatalogDecoderJNI.BoundingBox_eastBoundLongitude_set(swigCPtr, this, value);
  }

  public double getEastBoundLongitude() {
    return S100_ExchangeCatalogDecoderJNI.BoundingBox_eastBoundLongitude_get(swigCPtr, this);
  }

  public void setNorthBoundLatitude(double value) {
    S100_ExchangeCatalogDecoderJNI.BoundingBox_northBoundLatitude_set(swigCPtr, this, value);
  }

  public double getNorthBoundLatitude() {
    return S100_ExchangeCatalogDecoderJNI.BoundingBox_northBoundLatitude_get(swigCPtr, this);
  }

  public void setSouthBoundLatitude(double value) {
    S100_ExchangeCatalogDecoderJNI.BoundingBox_southBoundLatitude_set(swigCPtr, this, value);
  }

  public double getSouthBoundLatitude() {
    return S100_ExchangeCatalogDecoderJNI.BoundingBox_southBoundLatitude_get(swigCPtr, this);
  }

  /**
   * Creates a new record with ownership true, so delete will later pass it to delete_BoundingBox.
   */
  public BoundingBox() {
    this(S100_ExchangeCatalogDecoderJNI.new_BoundingBox(), true);
  }

}
