/*
 * Java handle for a native feature record, created through S100_CellDecoderJNI. delete frees it
 * only while swigCMemOwn is set, and swigRelease passes the pointer out and leaves this handle at
 * zero.
 */
package com.luciad.internal.format.s101.model;

/**
 * A feature record of a decoded data set; getFeatureRaw gives its feature without ownership.
 */
public class FeatureRecord {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FeatureRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FeatureRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(FeatureRecord obj) {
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
        S100_CellDecoderJNI.delete_FeatureRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FeatureRecord() {
    this(S100_CellDecoderJNI.new_FeatureRecord(), true);
  }

  public Feature getFeatureRaw() {
    long cPtr = S100_CellDecoderJNI.FeatureRecord_getFeatureRaw(swigCPtr, this);
    // The Feature is built with ownership false, so deleting it never frees native memory and it
    // relies on this record's native object. A zero pointer gives null.
    return (cPtr == 0) ? null : new Feature(cPtr, false);
  }

}
